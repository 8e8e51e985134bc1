// Stand-in for the IPL client library's report sender: only the active levels that the app reports.
package com.ipl.iplclient.delegate;

public interface ISender {
    enum ActiveLevel {
        LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6
    }
}
