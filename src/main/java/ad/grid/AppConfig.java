/*
 * Holds the app's fixed configuration as compile-time constants, grouped into nested static
 * classes of string and int ids: service endpoints and keys at the top level, then slot, content,
 * AdMob, Facebook and numeric ids. Nothing here is computed at run time, there is no mutable
 * state, and no call order applies. Every field is a static final primitive or String set from a
 * literal or from another constant, so javac copies the value into each class that reads it. After
 * changing a value, rebuild every dependent class, not just this one. Inside a group, a constant
 * may only refer by simple name to constants declared above it, or javac rejects the forward
 * reference.
 */
package ad.grid;

public class AppConfig {
    /**
     * As a compile-time constant false, any if (AppConfig.debug) block elsewhere is left out of
     * the bytecode by javac, so flipping it only takes effect after a full rebuild.
     */
    public static final boolean debug = false;
    private static final boolean release = true;
    /**
     * Ends with a slash, so relative paths joined to it by plain concatenation must not start with
     * one, or the request path gets a double slash.
     */
    public static final String apiBaseUrl = "http://workout.s.sample.example/";
    public static final String shareApiUrl = "https://r.api.sample.example/get";
    /**
     * The four app keys and cipherKeyC are public and readable from any package, while cipherKeyA
     * and cipherKeyB below are private and reachable only inside AppConfig.
     */
    public static final String appKeyA = "YOUR_APP_KEY_A";
    public static final String appKeyB = "YOUR_APP_KEY_B";
    public static final String appKeyC = "YOUR_APP_KEY_C";
    public static final String appKeyD = "YOUR_APP_KEY_D";
    private static final String cipherKeyA = "YOUR_CIPHER_KEY_A";
    private static final String cipherKeyB = "YOUR_CIPHER_KEY_B";
    public static final String cipherKeyC = "YOUR_CIPHER_KEY_A";
    public static final String promoUrl = "http://bit.ly/example";

    /**
     * All twelve slot ids hold the same string, so equality checks or map keys built from these
     * values cannot tell one slot from another.
     */
    public static final class SlotIds {
        public static final String slotA = "10001";
        public static final String slotB = "10001";
        public static final String slotC = "10001";
        public static final String slotD = "10001";
        public static final String slotE = "10001";
        public static final String slotF = "10001";
        public static final String slotG = "10001";
        public static final String slotH = "10001";
        public static final String slotI = "10001";
        public static final String slotJ = "10001";
        public static final String slotQ = "10001";
        public static final String slotZ = "10001";
    }

    // Each public id repeats the first private value of its group.
    public static final class ContentIds {
        /**
         * rateConfig takes its value from the private contentIdU, so edit contentIdU to change it.
         * From adSlotFirstConfig onward, apart from emptyCheckConfig, the public constant holds
         * the literal and the private one aliases it.
         */
        private final static String contentIdU = "5c6cf3377eaef59b689b08c6";
        public final static String rateConfig = contentIdU;
        private final static String contentIdV = "5c6ba95e84aedd5e306e82c3";
        /**
         * Apart from the emptyCheckConfig group, each group from here on has three entries: the
         * public id, a private alias of it declared right after it (the alias must follow its
         * target), and a private id with its own literal.
         */
        public final static String adSlotFirstConfig = "5c6cf3717eaef59b689b08c7";
        private final static String contentIdX = adSlotFirstConfig;
        private final static String contentIdY = "5c6ba7f984aedd5e306e82bb";
        public final static String adSlotSecondConfig = "5c6cf3a87eaef59b689b08c8";
        private final static String contentIdAa = adSlotSecondConfig;
        private final static String contentIdAb = "5c6bacb984aedd5e306e82cb";
        public final static String adSlotThirdConfig = "5c6cf3d87eaef59b689b08c9";
        private final static String contentIdAd = adSlotThirdConfig;
        private final static String contentIdAe = "5c6ba82584aedd5e306e82bc";
        public final static String adLoaderPrimaryConfig = "5c6cf4007eaef59b689b08ca";
        private final static String contentIdAg = adLoaderPrimaryConfig;
        private final static String contentIdAh = "5c6ba89a84aedd5e306e82bf";
        public final static String adLoaderSecondaryConfig = "5c6cf4297eaef59b689b08cb";
        private final static String contentIdAj = adLoaderSecondaryConfig;
        private final static String contentIdAk = "5c6ba86584aedd5e306e82be";
        public final static String resultGateAltConfig = "5c6cf4547eaef59b689b08cc";
        private final static String contentIdAm = resultGateAltConfig;
        private final static String contentIdAn = "5c6ba8d984aedd5e306e82c0";
        public final static String resultGateConfig = "5c6cf47c7eaef59b689b08cd";
        private final static String contentIdAp = resultGateConfig;
        private final static String contentIdAq = "5c6bce2084aedd5e306e82cc";
        /**
         * The letter suffixes stop following declaration order here (Au comes before As and At),
         * so find a constant by searching its name rather than by alphabetical position.
         */
        public final static String contentIdAu = "5c6cf4a57eaef59b689b08ce";
        private final static String contentIdAs = contentIdAu;
        private final static String contentIdAt = "5c6ba90d84aedd5e306e82c1";
        public final static String contentIdAx = "5c9dd7c97eaef59b689b0bef";
        private final static String contentIdAv = contentIdAx;
        private final static String contentIdAw = "5c6ba61c84aedd5e306e82b8";
        private final static String contentIdAy = "5c6cf4f27eaef59b689b08d0";
        /**
         * Unlike most groups, the public alias comes after the private value here, so edit
         * contentIdAy to change emptyCheckConfig.
         */
        public final static String emptyCheckConfig = contentIdAy;
        private final static String contentIdAz = "5c6ba78484aedd5e306e82b9";
        public final static String contentIdAD = "5c6cf51e7eaef59b689b08d1";
        private final static String contentIdAB = contentIdAD;
        private final static String contentIdAC = "5c6ba94884aedd5e306e82c2";
        public final static String contentIdAG = "5c6cf5477eaef59b689b08d2";
        private final static String contentIdAE = contentIdAG;
        private final static String contentIdAF = "5c6ba97584aedd5e306e82c4";
        public final static String promptConfig = "5c6cf5707eaef59b689b08d3";
        private final static String contentIdAH = promptConfig;
        private final static String contentIdAI = "5c6ba57184aedd5e306e82b7";
        public final static String contentIdAM = "5c6cf5967eaef59b689b08d4";
        private final static String contentIdAK = contentIdAM;
        private final static String contentIdAL = "5c6baa5984aedd5e306e82c6";
    }

    /**
     * Seven banner unit ids, each with its own value. This group's app id is private, so outside
     * code can reach an AdMob app id only through AdMobFallbackIds.appId.
     */
    public static final class AdMobUnitIds {
        private static final String appId = "ca-app-pub-0000000000000000";
        public static final String bannerUnitA = "ca-app-pub-0000000000000000/0000000001";
        public static final String bannerUnitB = "ca-app-pub-0000000000000000/0000000002";
        public static final String bannerUnitC = "ca-app-pub-0000000000000000/0000000003";
        public static final String bannerUnitD = "ca-app-pub-0000000000000000/0000000004";
        public static final String bannerUnitE = "ca-app-pub-0000000000000000/0000000005";
        public static final String bannerUnitF = "ca-app-pub-0000000000000000/0000000006";
        public static final String bannerUnitG = "ca-app-pub-0000000000000000/0000000007";
    }

    /**
     * All twelve fallback units share one value, so whichever one a caller picks resolves to the
     * same unit id.
     */
    public static final class AdMobFallbackIds {
        public static final String appId = "ca-app-pub-0000000000000000";
        public static final String fallbackUnit1 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit2 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit3 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit4 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit5 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit6 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit7 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit8 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit9 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit10 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit11 = "ca-app-pub-0000000000000000/1001";
        public static final String fallbackUnit12 = "ca-app-pub-0000000000000000/1001";
    }

    /**
     * Each placement id is written as the appId below, an underscore, then a suffix. They are
     * separate literals rather than built from appId, so changing appId means editing every
     * placement string by hand.
     */
    public static final class FacebookPlacementIds{
        public static final String placementA = "10001_PLACEMENT_A";
        public static final String placementB = "10001_PLACEMENT_B";
        public static final String placementC = "10001_PLACEMENT_C";
        public static final String placementD = "10001_PLACEMENT_D";
        public static final String placementE = "10001_PLACEMENT_E";
        public static final String placementF = "10001_PLACEMENT_F";
        public static final String placementG = "10001_PLACEMENT_G";
        public static final String placementH = "10001_PLACEMENT_H";
        public static final String placementI = "10001_PLACEMENT_I";
        public static final String placementJ = "10001_PLACEMENT_J";
        public static final String placementL = "10001_PLACEMENT_L";
        /**
         * placementM and placementT hold the same string, so they cannot be told apart by value.
         */
        public static final String placementM = "10001_10001";
        public static final String placementN = "10001_PLACEMENT_N";
        public static final String placementO = "10001_PLACEMENT_O";
        public static final String placementP = "10001_PLACEMENT_P";
        public static final String placementQ = "10001_PLACEMENT_Q";
        public static final String placementS = "10001_PLACEMENT_S";
        public static final String placementT = "10001_10001";
        public static final String appId = "10001";
        public static final String placementZ = "10001_PLACEMENT_Z";
    }

    // Each public code repeats the first private value of its group.
    public static final class NumericIds{
        /**
         * To change a public code, edit the first private int of its group; the second private int
         * never feeds a public constant.
         */
        private static final int numCodeAN = 163252;
        private static final int numCodeAO = 156153;
        /**
         * The parentheses are plain grouping, so the result stays a compile-time constant and can
         * be used as a case label in a switch.
         */
        public static final int adLoaderPrimary = (numCodeAN);

        private static final int numCodeAQ = 163287;
        private static final int numCodeAR = 156154;
        public static final int adLoaderPrimaryFallback = (numCodeAQ);

        private static final int numCodeAT = 163250;
        private static final int numCodeAU = 156155;
        public static final int resultGateAlt = (numCodeAT);

        private static final int numCodeAW = 163288;
        private static final int numCodeAX = 156156;
        public static final int adLoaderSecondaryFallback = (numCodeAW);

        private static final int numCodeAZ = 163249;
        private static final int numCodeBa = 156157;
        public static final int adLoaderSecondary = (numCodeAZ);

        private static final int numCodeBc = 163248;
        private static final int numCodeBd = 156158;
        public static final int adSlotFirst = (numCodeBc);

        private static final int numCodeBf = 163289;
        private static final int numCodeBg = 156159;
        public static final int adSlotFirstFallback = (numCodeBf);

        private static final int numCodeBi = 163290;
        private static final int numCodeBj = 156160;
        public static final int adSlotSecondFallback = (numCodeBi);

        private static final int numCodeBl = 163247;
        private static final int numCodeBm = 156161;
        public static final int adSlotSecond = (numCodeBl);

        private static final int numCodeBo = 163246;
        private static final int numCodeBp = 156162;
        public static final int adSlotThird = (numCodeBo);

        private static final int numCodeBr = 163291;
        private static final int numCodeBs = 156163;
        public static final int adSlotThirdFallback = (numCodeBr);

        private static final int numCodeBu = 163251;
        private static final int numCodeBv = 156178;
        public static final int resultGate = (numCodeBu);

        /**
         * Every public code in this class has a distinct value, so all of them can sit together as
         * case labels of one switch. A new code that repeats an existing value would make such a
         * switch fail to compile.
         */
        private final static int numCodeBx = 10001;
        private static final int numCodeBy = 156164;
        public final static int numCodeBz = (numCodeBx);

        private static final int numCodeBA = 163253;
        private static final int numCodeBB = 156165;
        public static final int numCodeBC = (numCodeBA);

        private static final int numCodeBD = 163292;
        private static final int numCodeBE = 156166;
        public static final int numCodeBF = (numCodeBD);

        private static final int numCodeBG = 163293;
        private static final int numCodeBH = 156167;
        public static final int numCodeBI = (numCodeBG);

        private static final int numCodeBJ = 163260;
        private static final int numCodeBK = 156168;
        public static final int numCodeBL = (numCodeBJ);

        private static final int numCodeBM = 163261;
        private static final int numCodeBN = 156169;
        public static final int numCodeBO = (numCodeBM);

        private static final int numCodeBP = 163262;
        private static final int numCodeBQ = 156170;
        public static final int numCodeBR = (numCodeBP);

        private static final int numCodeBS = 163254;
        private static final int numCodeBT = 156171;
        public static final int numCodeBU = (numCodeBS);

        private static final int numCodeBV = 163255;
        private static final int numCodeBW = 156172;
        public static final int numCodeBX = (numCodeBV);

        private static final int numCodeBY = 163256;
        private static final int numCodeBZ = 156173;
        public static final int numCodeCa = (numCodeBY);

        private static final int numCodeCb = 163257;
        private static final int numCodeCc = 156174;
        public static final int numCodeCd = (numCodeCb);

        private static final int numCodeCe = 163258;
        private static final int numCodeCf = 156175;
        public static final int numCodeCg = (numCodeCe);

        private static final int numCodeCh = 163259;
        private static final int numCodeCi = 156176;
        public static final int numCodeCj = (numCodeCh);

        private static final int numCodeCk = 163263;
        private static final int numCodeCl = 156177;
        public static final int numCodeCm = (numCodeCk);

        private static final int numCodeCn = 163264;
        private static final int numCodeCo = 156185;
        public static final int numCodeCp = (numCodeCn);
    }
}
