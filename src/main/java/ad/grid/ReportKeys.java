/*
 * Holds the string event names, payload keys and values, plus a few numeric constants, shared by
 * the reporting code. The keys are short codes that end up in analytics payloads, so changing a
 * value changes what the receiving side sees. Only some constants are read by the classes in this
 * package: the install info and referrer keys, the organic state tags, the active levels and
 * events, the wait window and the period action.
 */
package ad.grid;

/**
 * Report Keys
 */
public class ReportKeys {
    public static final String SESSION_ID = "sid";

    /**
     * PERIOD_ACTION below begins with this same package string.
     */
    public static final String APP_PACKAGE = "com.abs.packs.workout.fit";

    /**
     * Install information
     **/
    public static final String INSTALL_INFO_EVENT = "install_info";
    /**
     * The INSTALL_INFO keys name the fields of the JSON payload that
     * StatsReporter.reportInstallInfo sends under INSTALL_INFO_EVENT.
     */
    public static final String INSTALL_INFO_INSTALL_TIME = "install_time";
    /**
     * This key has the same text as SIGN_KEY and as the literal event name PeriodReceiver uses for
     * the signature tag.
     */
    public static final String INSTALL_INFO_SIGN = "sign";
    public static final String INSTALL_INFO_LC = "lc";
    public static final String INSTALL_INFO_REFFER = "referrer";
    public static final String INSTALL_INFO_DEEP_LINK = "deep_link";
    public static final String INSTALL_INFO_DEEP_LINK_TIME = "deep_link_time";
    /**
     * Holds the deep link retry count; reportInstallInfo stops reporting once that count is above
     * 3.
     */
    public static final String INSTALL_INFO_DEEP_LINK_RETRY_TIME = "deep_link_retry";
    public static final String INSTALL_INFO_AID = "aid";
    public static final String INSTALL_INFO_INSTALLER = "installer";

    /**
     * @describe : google advertising identifier
     */
    public static final String GAID = "gaid";
    /**
     * event recording the install referrer and its timing
     */
    public static final String INSTALL_REFERRER_EVENT = "install_referrer";

    /**
     * @describe : install referrer
     */
    public static final String REFERRER = "r";

    /**
     * @describe : time the referrer was received
     */
    public static final String REFERRER_TIME = "r_t";


    /**
     * @describe: time between install and receiving the referrer
     */
    public static final String REFERRER_TIME_DELTA = "r_t_d";

    public static final String RCSK_KEY = "rcsk";

    public static final String RCS = "rcs";

    public static final String RCCK_KEY = "rcck";

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;

    public static final String DT = "dt";
    public static final String SS = "ss";
    public static final String SIGN_KEY = "sign";

    /**
     * organic state tag
     */
    public static final String ORGANIC_STATE_IOU = "iious";
    public static final String ORGANIC_STATE_IIIOU = "iiiou";
    public static final String ORGANIC_STATE_IIINOU = "iiinou";


    public static final String PAGE = "page";
    public static final String PAGE_SHOW = "page_show";
    public static final String PAGE_SHOW_TIME = "page_sh_t";

    public static final String BASIC = "basc";
    public static final String CLS = "cls";
    public static final String WORKOUT_CLPC = "wo_clpc";
    public static final String CT = "ct";
    public static final String WORKOUT_VS = "wo_vs";
    public static final String SW = "sw";
    public static final String WORKOUT_WSD = "wo_wsd";
    public static final String AID_VALUE = "aid";

    public static final String CC_AD = "cc_ad";

    public static final String WORKOUT_MTS = "wo_mts";
    public static final String LEVEL = "lv";
    public static final String WORKOUT_MPC = "wo_mpc";
    public static final String ITEM = "itm";

    public static final String WORKOUT_NA = "wo_na";

    public static final String CANCEL = "cncl";

    public static final String INTERVAL = "interval";
    public static final String PROTECT = "protect";
    public static final String FREQ = "freq";
    public static final String FRM = "frm";
    public static final String HSW = "hsw";

    /**
     * Same text as the channel key that ChannelUtils uses in its status JSON.
     */
    public static final String CHANNEL = "chan";

    public static final String RESET = "rst";
    public static final String FIRST = "frst";
    public static final String GENDER = "gndr";
    public static final String WEIGHT_KEY = "wght";
    public static final String WEIGHT_KEY_2 = "wght";

    public static final String WORKOUT_APP = "wo_app";
    public static final String DURATION = "dur";
    public static final String ACCOUNT = "acnt";
    public static final String CURRENT_A = "cura";

    public static final String ACT = "act";

    public static final String EXIT = "exit";

    public static final String CC_AD_LOADED = "cc_adld";
    public static final String CD = "cd";

    /**
     * The events that StatsReporter.reportActiveLevel sends.
     */
    public static final String CLASS_KEY = "class";
    public static final String ACTIVE_EVENT_1 = "act1";
    public static final String ACTIVE_EVENT_2 = "act2";
    public static final String ACTIVE_EVENT_3 = "act3";
    public static final String ACTIVE_EVENT_4 = "act4";
    public static final String ACTIVE_EVENT_5 = "act5";
    public static final String ACTIVE_EVENT_6 = "act6";

    /**
     * These levels form the only accepted range, 1 to 6, of reportActiveLevel; values outside it
     * throw IllegalArgumentException.
     */
    public static final int ACTIVE_LEVEL_1 = 1;
    public static final int ACTIVE_LEVEL_2 = 2;
    public static final int ACTIVE_LEVEL_3 = 3;
    public static final int ACTIVE_LEVEL_4 = 4;
    public static final int ACTIVE_LEVEL_5 = 5;
    public static final int ACTIVE_LEVEL_6 = 6;

    public static final String WORKOUT_ACTD = "wo_actd";

    public static final String SHOW = "sh";

    public static final String CLOSE = "cl";

    public static final String CC_AD_FAILED = "cc_adfl";
    public static final String REASON = "rsn";
    public static final String SWITCH_OFF = "swoff";
    public static final String NO_DATA = "nodata";
    public static final String NO_NET = "nonet";

    public static final String EXT_TXT = "ext_txt";

    public static final String WORKOUT_CDC = "wo_cdc";
    public static final String BTN_START = "btn_strt";
    public static final String BTN_DETAIL = "btn_dtl";
    public static final String WORKOUT_TSL = "wo_tsl";
    public static final String TSL_DM = "tsldm";
    public static final String TSL_DV = "tsldv";

    public static final String WORKOUT_RPC = "wo_rpc";
    public static final String BANNER = "bnnr";
    public static final String MENU_NATIVE_AD = "mnnf";

    public static final String FACEBOOK = "fb";
    public static final String TWITTER = "tw";
    public static final String MR = "mr";

    public static final String LOCAL_H = "lcl_h";
    public static final String CP = "cp";
    public static final String DAY = "dy";
    public static final String BACK = "bck";

    public static final String INF = "inf";
    public static final String TIMER = "tmr";
    public static final String NEXT = "nxt";
    public static final String PREVIOUS = "pre";
    public static final String STT = "stt";
    public static final String PS = "ps";
    public static final String UP = "up";
    public static final String VC = "vc";

    public static final String WORKOUT_ARPC = "wo_arpc";

    public static final String WORKOUT_APC = "wo_apc";

    public static final String WORKOUT_ARPP = "wo_arpp";

    public static final String WORKOUT_PD = "wo_pd";
    // wait time in milliseconds
    public static final int WAIT_MILLIS = 67000;
    /**
     * broadcast action for the periodic report
     */
    public static final String PERIOD_ACTION = "com.abs.packs.workout.fit.action.PERIOD";


}
