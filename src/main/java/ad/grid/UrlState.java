/*
 * A plain holder filled in one constructor call. All fields are public and mutable, and paramKeys
 * keeps the list it was given.
 */
package ad.grid;

import java.util.ArrayList;

/**
 * What ExgUrlResolver found and did for one URL: whether a rule matched and changed it, the
 * matched pattern, the id parameter it wrote and the query keys it saw.
 */
public class UrlState {
    public boolean matched;
    public boolean modified;
    public String hostname;
    public String paramName;
    public String idType;
    public ArrayList<String> paramKeys;
    public String url;

    /**
     * Does no checking: any string, and paramKeys, may be null.
     */
    public UrlState(boolean matched, boolean modified, String hostname, String paramName,
                    String idType, ArrayList<String> paramKeys, String url) {
        this.matched = matched;
        this.modified = modified;
        this.hostname = hostname;
        this.paramName = paramName;
        this.idType = idType;
        this.paramKeys = paramKeys;
        this.url = url;
    }
}
