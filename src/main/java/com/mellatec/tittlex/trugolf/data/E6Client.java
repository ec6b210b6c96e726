/*
 * Keeps one TCP connection to a golf simulator running on a background thread, authenticates with
 * it, and turns swing measurements into the simulator's JSON shot messages. run() connects and
 * sends a handshake, then reads zero-terminated messages and dispatches them by their "Type"
 * field; the same loop answers the challenge, follows club, distance and arm/disarm commands, and
 * forwards settings to the sensor over BLE. Shots go through SendShot, which adjusts head speed,
 * path and face angle, asks the inner ConvertData for ball, club, sim and misc data, and writes
 * each message on an AsyncTask. Connection and authentication state live in static fields, and
 * every event is reported to the registered Handlers as HANDLE_* message codes.
 */
package com.mellatec.tittlex.trugolf.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.model.swing.data.SwingLog;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.ResourceHelper;
import com.mellatec.tittlex.util.StaticData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs its connection loop in run() on the thread made by start(); most other methods may be
 * called from other threads and share this object's fields and the static flags below.
 */
public class E6Client implements Runnable {
    /**
     * Filled by String.format with the developer ID and the MD5 hex hash of challenge plus secret
     * key, in HandleHandshake.
     */
    public static final String NL_CHALLENGE_FORMAT = "{\"Type\":\"Challenge\",\"Developer\":\"%s\",\"Hash\":\"%s\"}";
    public static final String NL_JSON_BALL_DATA = "BallData";
    public static final String NL_JSON_BEGIN_VALUE = ":";
    public static final String NL_JSON_CLUB_DATA = "ClubData";
    public static final String NL_JSON_COMMA = ",";
    public static final String NL_JSON_END = "}";
    public static final String NL_JSON_ENVIRONMENT_DATA = "EnvironmentData";
    public static final String NL_JSON_MISC_DATA = "MiscData";
    /**
     * The NL_JSON_* pieces are joined by plain string concatenation; for example
     * NL_JSON_NODE_TYPE_PREFIX + NL_JSON_VALUE_PING gives {"Type":"Ping"}, and
     * GetFormattedJsonNode uses NL_JSON_SET_PREFIX to build "Set..." message types.
     */
    public static final String NL_JSON_NODE_TYPE_PREFIX = "{\"Type\":";
    public static final String NL_JSON_SET_CLUB_TYPE = "ClubType";
    public static final String NL_JSON_SET_PREFIX = "Set";
    public static final String NL_JSON_SIM_DATA = "SimData";
    public static final String NL_JSON_START = "{";
    public static final String NL_JSON_TRACKING_STATUS_DATA = "TrackingStatusData";
    public static final String NL_JSON_VALUE_CLUBS_IN_BAG = "\"ClubsInBag\"}";
    public static final String NL_JSON_VALUE_COMMAND = "\"Command\"}";
    public static final String NL_JSON_VALUE_HANDSHAKE = "\"Handshake\"}";
    public static final String NL_JSON_VALUE_PING = "\"Ping\"}";
    public static final String NL_JSON_VALUE_SEND_SHOT = "\"SendShot\"}";
    public static final String NL_QUOTATION = "\"";
    /**
     * Event codes passed as Message.what to every registered Handler through sendHandlerMessage;
     * the SEND, RECEIVE, CHANGE_CLUB, DISTANCE_TO_PIN and DEAD codes may also carry an object
     * payload.
     */
    public static final int HANDLE_STARTED = 100;
    public static final int HANDLE_CONNECTED = 200;
    public static final int HANDLE_DISCONNECTED = 300;
    public static final int HANDLE_SEND_DATA = 400;
    public static final int HANDLE_RECEIVE_DATA = 500;
    public static final int HANDLE_STOPED = 600;
    public static final int HANDLE_AUTHENTICATED = 700;
	public static final int HANDLE_CHANGE_CLUB = 800;
    public static final int HANDLE_DISTANCE_TO_PIN = 900;
	public static final int HANDLE_DEAD = 1000;
    public static final int HANDLE_PINGPONG = 1100;
    /**
     * Club table parsed once by the constructor into m_ConvertMap, keyed by ClubNum 1 to 15.
     * ConvertData.setData copies each key into a field, ClubType is the string sent in SetClubType
     * messages, and the other numbers feed the shot formulas in ConvertData.
     */
    private static final String CONVERT_DATA = "[" +
            "{\"ClubNum\":1,\"ClubId\":9,\"Club\":\"Dr\",\"ClubName\":\"Driver\",\"ClubType\":\"Driver\",\"BSV\":1.48,\"SHS\":94,\"SBS\":2600,\"SLA\":13.2,\"AA\":3.0,\"HV\":2.14}," +
            "{\"ClubNum\":2,\"ClubId\":26,\"Club\":\"W3\",\"ClubName\":\"3 Wood\",\"ClubType\":\"3Wood\",\"BSV\":1.47,\"SHS\":90,\"SBS\":2700,\"SLA\":11.2,\"AA\":0.0,\"HV\":2.01}," +
            "{\"ClubNum\":3,\"ClubId\":28,\"Club\":\"W5\",\"ClubName\":\"5 Wood\",\"ClubType\":\"5Wood\",\"BSV\":1.47,\"SHS\":88,\"SBS\":4500,\"SLA\":12.1,\"AA\":-1.8,\"HV\":1.99}," +
            "{\"ClubNum\":4,\"ClubId\":30,\"Club\":\"W7\",\"ClubName\":\"7 Wood\",\"ClubType\":\"7Wood\",\"BSV\":1.46,\"SHS\":85,\"SBS\":4600,\"SLA\":12.7,\"AA\":-3.0,\"HV\":1.98}," +
            "{\"ClubNum\":5,\"ClubId\":14,\"Club\":\"I4\",\"ClubName\":\"4 Iron\",\"ClubType\":\"4Iron\",\"BSV\":1.45,\"SHS\":80,\"SBS\":4800,\"SLA\":14.3,\"AA\":-1.7,\"HV\":2.04}," +
            "{\"ClubNum\":6,\"ClubId\":15,\"Club\":\"I5\",\"ClubName\":\"5 Iron\",\"ClubType\":\"5Iron\",\"BSV\":1.42,\"SHS\":79,\"SBS\":5000,\"SLA\":14.8,\"AA\":-1.9,\"HV\":2.00}," +
            "{\"ClubNum\":7,\"ClubId\":16,\"Club\":\"I6\",\"ClubName\":\"6 Iron\",\"ClubType\":\"6Iron\",\"BSV\":1.39,\"SHS\":78,\"SBS\":5900,\"SLA\":17.1,\"AA\":-2.3,\"HV\":1.95}," +
            "{\"ClubNum\":8,\"ClubId\":17,\"Club\":\"I7\",\"ClubName\":\"7 Iron\",\"ClubType\":\"7Iron\",\"BSV\":1.37,\"SHS\":76,\"SBS\":6600,\"SLA\":19,\"AA\":-2.4,\"HV\":1.94}," +
            "{\"ClubNum\":9,\"ClubId\":18,\"Club\":\"I8\",\"ClubName\":\"8 Iron\",\"ClubType\":\"8Iron\",\"BSV\":1.35,\"SHS\":74,\"SBS\":7500,\"SLA\":20.8,\"AA\":-3.1,\"HV\":1.82}," +
            "{\"ClubNum\":10,\"ClubId\":19,\"Club\":\"I9\",\"ClubName\":\"9 Iron\",\"ClubType\":\"9Iron\",\"BSV\":1.28,\"SHS\":72,\"SBS\":7600,\"SLA\":23.9,\"AA\":-3.2,\"HV\":1.76}," +
            "{\"ClubNum\":11,\"ClubId\":20,\"Club\":\"PW\",\"ClubName\":\"Pitching Wedge\",\"ClubType\":\"PWedge\",\"BSV\":1.23,\"SHS\":70,\"SBS\":8400,\"SLA\":25.6,\"AA\":-2.8,\"HV\":1.74}," +
            "{\"ClubNum\":12,\"ClubId\":21,\"Club\":\"GW\",\"ClubName\":\"Gap Wedge\",\"ClubType\":\"SWedge\",\"BSV\":1.21,\"SHS\":69,\"SBS\":8900,\"SLA\":28.1,\"AA\":-3.0,\"HV\":1.71}," +
            "{\"ClubNum\":13,\"ClubId\":22,\"Club\":\"SW\",\"ClubName\":\"Sand Wedge\",\"ClubType\":\"SWedge\",\"BSV\":1.19,\"SHS\":65,\"SBS\":9300,\"SLA\":32.2,\"AA\":-3.0,\"HV\":1.68}," +
            "{\"ClubNum\":14,\"ClubId\":23,\"Club\":\"LW\",\"ClubName\":\"Lob Wedge\",\"ClubType\":\"LWedge\",\"BSV\":1.09,\"SHS\":60,\"SBS\":10000,\"SLA\":37.8,\"AA\":-3.0,\"HV\":1.62}," +
            "{\"ClubNum\":15,\"ClubId\":24,\"Club\":\"PT\",\"ClubName\":\"Putter\",\"ClubType\":\"Putter\",\"BSV\":1.45,\"SHS\":2.5,\"SBS\":20,\"SLA\":2.5,\"AA\":0.0,\"HV\":1.70}" +
            "]";
    /**
     * Shared instance handed out by getInstance; the public constructor can still make more
     * instances, and all of them share the static fields below.
     */
    private static E6Client instance;
    /**
     * Grows by one line on every logging() call and is read by getInfo(); nothing here trims it.
     */
    private static String m_info = "";
    /**
     * Connection, authentication and arm flags are static, so any instance's run loop or send task
     * can change what isConnected(), isAuthenticated() and isM_arm() report.
     */
    private static boolean m_bConnected = false;
    private static boolean authenticated = false;
    /**
     * Timestamp in milliseconds of the last sendHandlerMessage call, set before any handler is
     * notified.
     */
    public static long mSendTime;
    private static String m_shotInfo = "";
    public static boolean m_arm = false;
    /**
     * Current club number, used as the key into m_ConvertMap and the index into the factor arrays;
     * 15 is the Putter entry in the table.
     */
    private static int m_clubNum = 15;
    /**
     * Distance to pin after the division by 3.0 applied when EnvironmentData arrives; 0 until such
     * a message comes.
     */
    private static double m_distance = 0;
    public InputStream inputStream;
    public OutputStream outputStream;
    public Socket socket;
    /**
     * The factor arrays are indexed by club number: slot 0 is a filler so that indices 1 to 15
     * line up with ClubNum. For example CDFV[8] is 0.9 for club 8 and BSpeedFV[1] is 0.93 for club
     * 1.
     */
    private final double[] CDFV = new double[]{0, 0.9, 0.88, 0.88, 0.88, 0.88, 0.88, 0.88, 0.9, 0.9, 0.9, 0.92, 0.94, 0.96, 0.98, 1.0};
    private final double[] HSFV = new double[]{0, 0.9, 0.88, 0.88, 0.88, 0.88, 0.88, 0.88, 0.9, 0.9, 0.9, 0.92, 0.94, 0.96, 0.98, 1.0};
    private final double[] BSpeedFV = new double[]{0, 0.93, 0.9, 0.88, 0.88, 0.88, 0.88, 0.88, 0.9, 0.9, 0.92, 0.93, 0.95, 0.98, 0.99, 1.0};
    private final double[] BSpinFV = new double[]{0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 0.9, 0.9, 0.9, 0.9, 0.9, 0.9, 0.9, 0.9, 0.9};
    /**
     * club_code, headSpeed and the calibration fields below are filled by SendShot(int, ...,
     * SwingLog) and read by the inner ConvertData methods, so those methods must run after that
     * copy for the values to belong to the same swing.
     */
    private int club_code = 0;
    private double headSpeed = 0.0;
    private double timePerSwing = 0.0;
    private double cdf, cpgv, csfr, csbr;
    private int csff;
    private String m_DeveloperID, m_SecretKey;
    private double cdfp, cdfr, cdff;
    /**
     * Set up by InitCipher at the start of each run; any failure there leaves it as it was.
     */
    private Cipher m_Cipher = null;
    private TruSimData m_pTruSimData = null;
    private Thread thread;
    /**
     * Every Handler in this list gets each event code; duplicates are kept out by addHandler, and
     * null entries are skipped when sending.
     */
    private List<Handler> m_handlerList = new ArrayList<Handler>();
    private Map<Integer, ConvertData> m_ConvertMap = null;
    private String m_serverIp = "127.0.0.1";
    private int m_serverPort = 2483;
    private String m_ChallengeValue = "";
    private String m_handed = "Right";
    private Context mContext = null;
    private int club_num = 0;
    /**
     * Both Handlers bind to the Looper of the thread that constructs this object, so the arm and
     * disarm runnables run on that thread, not on the socket thread.
     */
    private Handler readyHandler = new Handler();
    private Handler waitHandler = new Handler();
    /**
     * First step of the arm sequence started by sendReadyHandler: when a club change is pending it
     * first sends the manual club select packet and waits 2000 ms, otherwise 1000 ms, before the
     * handedness step.
     */
    private Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            if (clubChanged) {
                TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(m_clubNum);
                readyHandler.postDelayed(handedRunnable, 2000);
            } else {
                readyHandler.postDelayed(handedRunnable, 1000);
            }
        }
    };
    /**
     * Second step: sends the handedness packet, then schedules the arm step 1000 ms later. Total
     * delay after sendReadyHandler is 1000 + 1000 + 1000 = 3000 ms, or 4000 ms with a club change.
     */
    private Runnable handedRunnable = new Runnable() {
        @Override
        public void run() {
            TittleApplication.get_sharedBleInterface().setBleLeftHandedSetPacket();
            readyHandler.postDelayed(armRunnable, 1000);
        }
    };
    /**
     * Final step: writes the system setting packet with the stored swing address and mode 1, then
     * sets the static arm flag.
     */
    private Runnable armRunnable = new Runnable() {
        @Override
        public void run() {
            TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(
                    TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
            E6Client.setM_arm(true);
        }
    };
    /**
     * Posted by sendWaitHandler; writes the same packet as armRunnable but with mode 0 and clears
     * the arm flag.
     */
    private Runnable disarmRunnable = new Runnable() {
        @Override
        public void run() {
            TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(
                    TittleApplication.get_sharedSettingModel().getSwing_address(), 0);
            E6Client.setM_arm(false);
        }
    };
    /**
     * Adjusted path and face angles from the last SendShot(…, SwingLog), clamped to -15..15 there;
     * the SwingLog variant of ConvertData.getTruSimData reads them.
     */
    public double PA = 0.0;
    public double FA = 0.0;
    /**
     * Mode values from SwingModeData and SwingSettingData messages; both are sent together in one
     * BLE packet whenever either changes.
     */
    private int m_swingMode = 0;
    private int m_simulatorMode = 0;
    /**
     * Set when the simulator's club is replaced by another one or when the distance rules pick a
     * new club; the next Arm command clears it and resends the club type.
     */
    boolean clubChanged = false;
    /**
     * Carry distance of the last shot: swing log distance times CDFV for the current club.
     */
    private double m_carry_distance = 0.0;
    /**
     * Cleared by clubControl when the current club is 0 on a downward step, which then sends no
     * packets.
     */
    private boolean m_isTIttle2 = false;

    /**
     * Builds the club map from CONVERT_DATA and resets the shared static state. Any exception is
     * only printed, so a parse failure leaves the map holding only the clubs read so far.
     */
    public E6Client(Context context, Handler handler) {
        try {
            this.addHandler(handler);
            this.m_ConvertMap = new HashMap<Integer, ConvertData>();
            JSONArray convertJSON = new JSONArray(CONVERT_DATA);
            for (int i = 0; i < convertJSON.length(); i++) {
                JSONObject convertData = convertJSON.getJSONObject(i);
                if (convertData != null) {
                    ConvertData dto = new ConvertData();
                    dto.setData(convertData);
                    this.m_ConvertMap.put(dto.getClubNum(), dto);
                }
            }
            // Resets the static state so a new instance starts on the putter, unconnected,
            // unauthenticated and disarmed, whatever an earlier instance left there.
            m_clubNum = 15;
            m_distance = 0;
            E6Client.authenticated = false;
            E6Client.m_bConnected = false;
            E6Client.setM_arm(false);
            m_info = "";
            m_shotInfo = "";
            mContext = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getInfo() {
        return m_info;
    }

    /**
     * Creates the instance on first use with that context; later calls ignore the context and only
     * register a non-null handler.
     */
    public static E6Client getInstance(Context context, Handler handler) {
        if (instance == null)
            instance = new E6Client(context, handler);
        else {
            if (handler != null)
                instance.addHandler(handler);
        }
        return instance;
    }

    public static String getShotInfo() {
        return m_shotInfo;
    }

    public static boolean isAuthenticated() {
        return E6Client.authenticated;
    }

    public static boolean isConnected() {
        return m_bConnected;
    }

    public static boolean isM_arm() {
        return m_arm;
    }

    /**
     * Builds a log prefix such as "[03:15:42]Thread-5"; "hh" is the 12-hour field, so the prefix
     * carries no AM/PM.
     */
    static String logTimeThreadName() {
        String name = Thread.currentThread().getName();
        SimpleDateFormat sdf = new SimpleDateFormat("[hh:mm:ss]");
        String strDate = sdf.format(new Date());
        strDate = strDate + name;
        return strDate;
    }

    public static void setM_arm(boolean m_arm) {
        E6Client.m_arm = m_arm;
    }

    public static void setShotInfo(String m_shotInfo) {
        E6Client.m_shotInfo = m_shotInfo;
    }

    /**
     * Returns the MD5 digest of the text's bytes in the platform default charset as 32 lowercase
     * hex digits, or null if MD5 is unavailable.
     */
    public String CalculateHash(String text) {
        String hashval = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte byteData[] = md.digest();
            StringBuffer sb = new StringBuffer();
            for (byte aByteData : byteData) {
                // Adding 0x100 forces three hex digits and substring(1) drops the first, keeping
                // leading zeros: byte 0x0A gives 10 + 256 = 266, "10a", then "0a"; byte 0xFF gives
                // 255 + 256 = 511, "1ff", then "ff".
                sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
            }
            hashval = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashval;
    }

    /*
     * Builds a "Set<nodeName>" message that carries the given JSON value.
     */
    private String GetFormattedJsonNode(String nodeName, String value) {
        // Example: nodeName "ClubType" with value "\"Driver\"" gives
        // {"Type":"SetClubType","ClubType":"Driver"}; value is inserted as is, so callers pass
        // ready JSON, with quotes for strings.
        StringBuilder jsonStringBuilder = new StringBuilder();

        jsonStringBuilder.append(NL_JSON_NODE_TYPE_PREFIX);
        jsonStringBuilder.append(NL_QUOTATION + NL_JSON_SET_PREFIX + nodeName + NL_QUOTATION + NL_JSON_COMMA);
        jsonStringBuilder.append(NL_QUOTATION + nodeName + NL_QUOTATION + NL_JSON_BEGIN_VALUE);
        jsonStringBuilder.append(value);
        jsonStringBuilder.append(NL_JSON_END);

        return jsonStringBuilder.toString();
    }

    /*
     * Answers the server's handshake challenge with the MD5 hash of the
     * challenge value and the secret key.
     */
    public void HandleHandshake(JSONObject jsonResponse) {
        // If the message has no Challenge field, the exception is ignored and the value from an
        // earlier handshake (or "") is hashed instead.
        try {
            m_ChallengeValue = jsonResponse.getString("Challenge");
        } catch (Exception ignored) {
        }
        // The hash input is the challenge with the secret key appended directly, no separator; the
        // reply goes out through SendMessage like any other message.
        String HashVal = CalculateHash(m_ChallengeValue + m_SecretKey);
        String ChallengeJson = String.format(NL_CHALLENGE_FORMAT, m_DeveloperID, HashVal);
        SendMessage(ChallengeJson);
    }

    /**
     * Stores the Success flag as the shared authenticated state and notifies handlers only on
     * success; a missing Success field throws and leaves the flag unchanged.
     */
    private void HandleAuthentication(JSONObject jsonResponse) {
        try {
            E6Client.authenticated = jsonResponse.getBoolean("Success");
            if (E6Client.authenticated) {
                sendHandlerMessage(HANDLE_AUTHENTICATED);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the first 32 characters of the secret key as the AES key and the rest as the IV; a key
     * of 32 characters or fewer makes substring or init throw, and the exception is swallowed.
     */
    private void InitCipher() {
        try {
            m_Cipher = Cipher.getInstance("AES/CBC/NoPadding", "SunJCE");
            SecretKeySpec key = new SecretKeySpec(m_SecretKey.substring(0, 32).getBytes("UTF-8"), "AES");
            m_Cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(m_SecretKey.substring(32).getBytes("UTF-8")));
        } catch (Exception ignored) {
        }
    }

    /**
     * Run at the start of every connection, before InitCipher and the handshake, so both read the
     * values set here.
     */
    private void InitDeveloperKeys() {
        m_DeveloperID = "YOUR_DEVELOPER_ID";
        m_SecretKey = "YOUR_SECRET_KEY";
    }

    /**
     * Used by run() only while not yet authenticated: Handshake messages get a challenge reply and
     * Authentication messages set the flag; other types and invalid JSON are ignored.
     */
    public void ParsePreAuthMessage(String jsonMessage) {
        try {
            JSONObject jsonResponse = new JSONObject(jsonMessage);
            String type = jsonResponse.getString("Type");
            if (type.equalsIgnoreCase("Handshake"))
                HandleHandshake(jsonResponse);
            else if (type.equalsIgnoreCase("Authentication")) {
                HandleAuthentication(jsonResponse);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the type string without checking the connection or m_clubNum; the Arm handler in run()
     * uses this form to resend the current club.
     */
    private void SendClubType(String clubType) {
        if (clubType == null || clubType.length() == 0)
            return;
        String jsonClubData = GetFormattedJsonNode(NL_JSON_SET_CLUB_TYPE, NL_QUOTATION + clubType + NL_QUOTATION);
        logging("JSON Club Type Data: ");
        logging(jsonClubData);
        SendMessage(jsonClubData);
    }

    /**
     * Sends only when connected, authenticated and the club actually changes; an unknown club
     * number returns before m_clubNum is updated, so the old club stays current.
     */
    public void SendClubType(int clubNum) {
        if (!isConnected() || !isAuthenticated())
            return;
        if (m_clubNum == clubNum)
            return;
        ConvertData convertData = m_ConvertMap.get(clubNum);
        if (convertData == null)
            return;
        m_clubNum = clubNum;
        SendClubType(convertData.getClubType());
    }

    /**
     * First message after connecting; the simulator's Handshake reply carries the challenge that
     * ParsePreAuthMessage answers.
     */
    private void SendHandshake() {
        String jsonHandShake = NL_JSON_NODE_TYPE_PREFIX + NL_JSON_VALUE_HANDSHAKE;
        SendMessage(jsonHandShake);
    }

    public void SendClubsInBag() {
        String jsonClubsInBag = NL_JSON_NODE_TYPE_PREFIX + NL_JSON_VALUE_CLUBS_IN_BAG;
        SendMessage(jsonClubsInBag);
    }

    /**
     * Drops null or empty messages and logs and drops everything while no output stream exists.
     * The write happens later on an AsyncTask, so this method returns before the bytes are sent.
     */
    private void SendMessage(String message) {
        if (message == null || message.length() == 0)
            return;
        if (outputStream == null) {
            logging("SendMessage outputStream is null!");
            return;
        }
        try {
            // execute() with no executor argument runs tasks one after another on AsyncTask's
            // serial executor, so messages leave in the order they were queued.
            MessageSendTask messageSendTask = new MessageSendTask(message);
            messageSendTask.execute();
        } catch (Exception e) {
            E6Client.authenticated = false;
            m_bConnected = false;
            sendHandlerMessage(HANDLE_DEAD, message);
            e.printStackTrace();
        }
    }

    public void SendPing() {
        String jsonPing = NL_JSON_NODE_TYPE_PREFIX + NL_JSON_VALUE_PING;
        SendMessage(jsonPing);
    }

    /**
     * Sends a fixed tracking status message with all tracking flags off and a constant error text.
     */
    public void SendResultX() {
        String json = "{\"Type\":\"SetTrackingStatusData\",\"TrackingStatusData\":" +
                "{\"BallCenterOfProjection\":0, \"ShowTrackingStatus\":false, \"TrackingError\":false, " +
                "\"TrackingStatusErrorText\":\"Test Message\"}}";
        SendMessage(json);
    }

    /**
     * Shot from raw values: head speed is the raw value times the current club's HV factor, then
     * ConvertData clamps all three inputs before building the shot.
     */
    public void SendShot(double headSpeedVal, double clubPathVal, double faceAngleVal) {
        if (!isConnected() || !isAuthenticated()) return;

        ConvertData convertData = m_ConvertMap.get(m_clubNum);
        if (convertData == null) return;
        TruSimData dto = convertData.getTruSimData(convertData.getHeadSpeed(headSpeedVal), clubPathVal, faceAngleVal);
        SendShot(dto);
    }

    /**
     * Shot from a swing log. Stores the carry, copies calibration values into fields, adjusts head
     * speed, path and face angle, then builds the shot data from those fields and sends it.
     * Nothing is sent when not connected and authenticated or when clubNum is not in the table.
     */
    public void SendShot(int clubNum, double clubPathVal, double faceAngleVal, SwingLog swingLog){
        if (!isConnected() || !isAuthenticated())
            return;
        // Indexed by m_clubNum, not the clubNum argument. Example: club 8 with a swing distance of
        // 150 gives 150 × 0.9 = 135.
        double real_carry = swingLog.getDistance() * CDFV[m_clubNum];
        m_carry_distance = real_carry;
        ConvertData convertData = m_ConvertMap.get(clubNum);
        if (convertData == null)
            return;
        // HV and GV in this summary are the clubPathVal and faceAngleVal arguments, while HS, PA
        // and FA come from the swing log.
        m_shotInfo = String.format("CLUB:%s, HS:%.2f, PA:%.2f, FA:%.2f, HV:%.2f, GV:%.2f, DIST:%.2f Y",
                convertData.getClubName(), swingLog.getHeadspeed(), swingLog.getClubpath(), swingLog.getFaceangle(),
                clubPathVal, faceAngleVal , swingLog.getDistance());
        logging("[SHOT] " + m_shotInfo);
        // These copies are read by ConvertData (cdf in getSideSpin, cpgv in getRealBallSpeed, csbr
        // in getBackSpin), so they must be set before getTruSimData at the end of this method.
        this.headSpeed = swingLog.getHeadspeed();
        this.cdf = swingLog.getCDF();
        this.cpgv = swingLog.getCPGV();
        this.cdff = swingLog.getCDFF();
        this.cdfp = swingLog.getCDFP();
        this.cdfr = swingLog.getCDFR();
        this.csff = swingLog.getCSFF();
        this.csfr = swingLog.getCSFR();
        this.csbr = swingLog.getCSBR();
        // Unit 3 is used as is; any other unit is multiplied by 2.236936, so 40.0 becomes about
        // 89.48.
        if (swingLog.getHeadspeedUnit() == 3)
        {
            this.headSpeed = swingLog.getHeadspeed();
        } else {
            this.headSpeed = swingLog.getHeadspeed() * 2.236936f;
        }
        // Keeps head speed within 0..200 before it is used in the angle corrections and ball
        // formulas below.
        if (this.headSpeed < 0.0 || (this.headSpeed > 200.0) )
        {
            if (this.headSpeed < 0.0)
                this.headSpeed = 0.0;
            else
                this.headSpeed = 200.0;
        }
        this.club_code = clubNum;
        // Club 15 path: add the CPASp offset, then scale by CBPV. Example: path 2.0, CPASp 0.5,
        // CBPV 1.2 gives 3.0 then 3.6; the result is clamped to ±15.
        if (this.club_code == 15)
        {
            if (swingLog.getClubpath_dir().equals("R"))
                this.PA = swingLog.getClubpath();
            else
                this.PA = swingLog.getClubpath(); // already signed by the caller

            // The float casts round each step to float precision before storing back into the
            // double field.
            this.PA = (float) (this.PA + swingLog.getCPASp());
            this.PA = (float)(this.PA * swingLog.getCBPV());
            if (this.PA < -15.0)
                this.PA = -15.0;
            else if (this.PA > 15.0)
                this.PA = 15.0;

            if (swingLog.getFaceangle_dir().equals("R"))
                this.FA = swingLog.getFaceangle();
            else
                this.FA = swingLog.getFaceangle(); // already signed by the caller

            // Face angle for club 15 follows the same offset, scale and ±15 clamp using CFASp and
            // CBFV.
            this.FA = (float) (this.FA + swingLog.getCFASp());
            this.FA = (float)(this.FA * swingLog.getCBFV());
            if (this.FA < -15.0)
                this.FA = -15.0;
            else if (this.FA > 15.0)
                this.FA = 15.0;
        }
        else
        {
            // Other clubs: add 0.135 × head speed × a gain, then an offset; head speed up to 40
            // picks the CIMspa and CPASa pair, above 40 the CIMspn and CPASn pair. Both direction
            // branches compute the same value.
            if (swingLog.getClubpath_dir().equals("R"))
            {
                this.PA = swingLog.getClubpath();
                if (this.headSpeed <= 40.0 )
                {
                    // Example for speed 80, path 2.0, CIMspn 0.1, CPASn 0.5: 2.0 + 0.135 × 80 ×
                    // 0.1 = 3.08, plus 0.5 gives 3.58.
                    this.PA = (float) (this.PA + 0.135 * this.headSpeed * swingLog.getCIMspa());
                    this.PA = (float) (this.PA + swingLog.getCPASa());
                }
                else
                {
                    this.PA = (float) (this.PA + 0.135 * this.headSpeed * swingLog.getCIMspn());
                    this.PA = (float) (this.PA + swingLog.getCPASn());
                }
            }
            else
            {
                this.PA = swingLog.getClubpath(); // already signed by the caller
                if (this.headSpeed <= 40.0 )
                {
                    this.PA = (float) (this.PA + 0.135 * this.headSpeed * swingLog.getCIMspa());
                    this.PA = (float) (this.PA + swingLog.getCPASa());
                }
                else
                {
                    this.PA = (float) (this.PA + 0.135 * this.headSpeed * swingLog.getCIMspn());
                    this.PA = (float) (this.PA + swingLog.getCPASn());
                }
            }
            // Scaling happens after the speed-based corrections and before the clamp, so a large
            // CBPV can push the value to ±15.
            this.PA = (float)(this.PA * swingLog.getCBPV());

            if (this.PA < -15.0)
                this.PA = -15.0;
            else if (this.PA > 15.0)
                this.PA = 15.0;

            // Face angle uses the same rule as path with CIMsfa and CFASa up to 40, or CIMsfn and
            // CFASn above, then CBFV and the ±15 clamp.
            if (swingLog.getFaceangle_dir().equals("R"))
            {
                this.FA = swingLog.getFaceangle();
                if (this.headSpeed <= 40.0 )
                {
                    this.FA = (float) (this.FA + 0.135 * this.headSpeed * swingLog.getCIMsfa());
                    this.FA = (float) (this.FA + swingLog.getCFASa());
                }
                else
                {
                    this.FA = (float) (this.FA + 0.135 * this.headSpeed * swingLog.getCIMsfn());
                    this.FA = (float) (this.FA + swingLog.getCFASn());
                }
            }
            else
            {
                this.FA = swingLog.getFaceangle(); // already signed by the caller
                if (this.headSpeed <= 40.0 )
                {
                    this.FA = (float) (this.FA + 0.135 * this.headSpeed * swingLog.getCIMsfa());
                    this.FA = (float) (this.FA + swingLog.getCFASa());
                }
                else
                {
                    this.FA = (float) (this.FA + 0.135 * this.headSpeed * swingLog.getCIMsfn());
                    this.FA = (float) (this.FA + swingLog.getCFASn());
                }
            }
            this.FA = (float)(this.FA * swingLog.getCBFV());

            if (this.FA < -15.0)
                this.FA = -15.0;
            else if (this.FA > 15.0)
                this.FA = 15.0;
        }
        // This overload reads headSpeed, PA and FA from the fields just set, and takes only CBVS
        // from the swing log.
        TruSimData dto = convertData.getTruSimData(swingLog);
        SendShot(dto);
    }

    /**
     * Sends four Set messages (BallData, ClubData, SimData, MiscData) and then the SendShot
     * command, in that order, so the simulator has every part before the shot is fired. A null dto
     * sends nothing.
     */
    public void SendShot(TruSimData dto) {
        if (dto != null) {
            String jsonBallData = GetFormattedJsonNode(NL_JSON_BALL_DATA, dto.GetBallDataJSON());
            logging("JSON Ball Data: ");
            logging(jsonBallData);
            SendMessage(jsonBallData);
            String jsonClubData = GetFormattedJsonNode(NL_JSON_CLUB_DATA, dto.GetClubDataJSON());
            logging("JSON Club Data: ");
            logging(jsonClubData);
            SendMessage(jsonClubData);
            String jsonSimData = GetFormattedJsonNode(NL_JSON_SIM_DATA, dto.GetSimDataJSON());
            logging("JSON Sim Data: ");
            logging(jsonSimData);
            SendMessage(jsonSimData);
            String jsonMiscData = GetFormattedJsonNode(NL_JSON_MISC_DATA, dto.GetMiscDataJSON());
            logging("JSON Misc Data: ");
            logging(jsonMiscData);
            SendMessage(jsonMiscData);
            String sendShot = NL_JSON_NODE_TYPE_PREFIX + NL_JSON_VALUE_SEND_SHOT;
            SendMessage(sendShot);
        }
    }

    /**
     * Sends the tracking status from m_pTruSimData, and nothing while that field is null.
     */
    public void SendTrackingStatus() {
        if (m_pTruSimData != null) {
            String jsonData = GetFormattedJsonNode(NL_JSON_TRACKING_STATUS_DATA,
                    m_pTruSimData.GetTrackingDataJSON());
            logging("JSON Tracking Data: ");
            logging(jsonData);
            SendMessage(jsonData);
        }
    }

    /**
     * Ignores null and duplicate handlers, so each handler gets each event once.
     */
    public void addHandler(Handler handler) {
        if (handler == null) return;
        if (!m_handlerList.contains(handler)) {
            m_handlerList.add(handler);
        }
    }

    /**
     * Steps the club from the sensor's current club, up for count 1 and down for count 2, skipping
     * clubs 4 and 12, and sends the BLE club select, handedness and arm packets. Any other count
     * resends the current club.
     */
    public void clubControl(int count) {
        if(mContext == null) return;
        m_isTIttle2 = true;
        int currentClub = LauncherActivityEx.getM_oReceiveClubInfo();
        club_num = currentClub;
        switch (count) {
            case 1:
                // Upward step: 15 wraps to 1; a current club above 15 is left unchanged but still
                // sent.
                if ((currentClub >= 15)) {
                    if (currentClub == 15) {
                        club_num = 1;
                    } else if (currentClub == 0) {
                        m_isTIttle2 = false;
                    }
                } else {
                    club_num = currentClub + 1;
                    // Example: current club 3 becomes 4, which is skipped to 5; 11 becomes 12,
                    // then 13.
                    if ((club_num == 4) || (club_num == 12)) {
                        club_num = club_num + 1;
                    }
                }
                break;
            case 2:
                // Downward step: 1 wraps to 15 and 0 stops the packets; otherwise 13 becomes 12,
                // then 11, and 5 becomes 4, then 3.
                if ((club_num <= 1)) {
                    if (club_num == 1) {
                        club_num = 15;
                    } else if (club_num == 0) {
                        m_isTIttle2 = false;
                    }
                } else {
                    club_num = currentClub - 1;
                    if ((club_num == 4) || (club_num == 12)) {
                        club_num = club_num - 1;
                    }
                }
                break;
        }

        // m_isTIttle2 is set true at the start, so only the club-0 downward case gets past the
        // switch with it false.
        if(!m_isTIttle2) return;

        // Club packet now, handedness after 2000 ms and arm setting after 3000 ms, both delays
        // counted from this call.
        TittleApplication.get_sharedBleInterface().setBleManualClubSelectPacket(club_num);

        // new Handler() without a Looper needs a calling thread that has one, such as the main
        // thread; otherwise Android throws when it is created.
        Handler handedHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                TittleApplication.get_sharedBleInterface().setBleLeftHandedSetPacket();
            }
        };
        handedHandler.sendEmptyMessageDelayed(0, 2000);

        Handler settingHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(
                        TittleApplication.get_sharedSettingModel().getSwing_address(), 1);
            }
        };
        settingHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Name of the current club, or "" when m_clubNum is not in the table.
     */
    public String getClubName() {
        ConvertData convertData = m_ConvertMap.get(m_clubNum);
        return (convertData != null) ? convertData.getClubName() : "";
    }

    public double getDistance() {
        return m_distance;
    }

    /**
     * Raw value times the club's HV factor, or 0 for an unknown club. Example: club 1 with 50
     * gives 50 × 2.14 = 107.
     */
    public double getHeadSpeed(int clubNum, double iHV) {
        ConvertData convertData = m_ConvertMap.get(clubNum);
        return (convertData == null) ? 0 : convertData.getHeadSpeed(iHV);
    }

    /**
     * Each message goes to logcat, to the in-memory m_info text and to the daily log file, in that
     * order.
     */
    public void logging(String message) {
        LogMJS.i(message);
        m_info = m_info + "\n" + message;
        storeLogging(message);
    }

    /**
     * Removes the handler if registered; null or unknown handlers are ignored.
     */
    public void removeHandler(Handler handler) {
        if (handler == null) return;
        if (m_handlerList.contains(handler)) {
            m_handlerList.remove(handler);
        }
    }

    /**
     * Connection loop for one session: connect, handshake, then read characters until a zero byte
     * ends a message, process it, and stop on end of stream, an "End" type or interruption. The
     * finally block always closes the streams and socket and reports HANDLE_DEAD and
     * HANDLE_STOPED.
     */
    @Override
    public void run() {
        sendHandlerMessage(E6Client.HANDLE_STARTED);
        BufferedReader bufferedReader = null;
        Socket client = null;

        E6Client.m_bConnected = false;
        E6Client.setM_arm(false);

        try {
            // Keys and cipher are reset on every connection, before the challenge reply needs the
            // secret key.
            InitDeveloperKeys();
            this.InitCipher();
            logging(logTimeThreadName() + " " + "m_serverIp:" + m_serverIp + ", port:" + m_serverPort);
            client = new Socket(m_serverIp, m_serverPort);
            client.setSoTimeout(100); // a read waits at most 100 ms, so an interrupt is still seen
            logging(logTimeThreadName() + " " + client.getInetAddress() + " Connected");
            outputStream = new DataOutputStream(client.getOutputStream());
            bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
            // Set before the handshake is sent so SendMessage and status checks see a live
            // connection; authenticated stays false until the simulator accepts the challenge.
            E6Client.m_bConnected = true;
            E6Client.setM_arm(true);
            sendHandlerMessage(E6Client.HANDLE_CONNECTED);
            this.SendHandshake();

            String sData = "";
            String type = "";
            // Exits only by the break below or by an exception; the read timeout keeps each pass
            // short, so the interrupt check runs about every 100 ms at most.
            while (true) {
                // ready() is true only when a read will not block, so characters already buffered
                // are taken one at a time here.
                if (bufferedReader.ready()) {
                    int receivedInt = bufferedReader.read();
                    if (receivedInt != -1) {
                        if (receivedInt == 125) {
                            logging("");
                        }
                        // Non-zero characters build up the message; a zero character finishes it,
                        // and empty or whitespace-only messages are dropped.
                        if (receivedInt != 0) {
                            sData = sData + (char) receivedInt;
                        } else if (sData != null) {
                            // A zero byte ends a message
                            sData = sData.trim();
                            if (sData.length() != 0) {
                                logging(logTimeThreadName() + " << " + sData);
                                sendHandlerMessage(E6Client.HANDLE_RECEIVE_DATA, sData);
                                // Before authentication each message also goes through the
                                // handshake parser; after that it is handled only by the type
                                // dispatch below.
                                if (!E6Client.authenticated) {
                                    ParsePreAuthMessage(sData);
                                }
                                // Messages that are not valid JSON only print a stack trace and
                                // leave type empty, so nothing else happens to them.
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(sData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (jsonObject == null) {
                                    type = "";
                                } else {
                                    type = jsonObject.optString("Type", "");
                                    if ("Handshake".equals(type)) {
                                    } else if ("DataModified".equals(type)) {
                                        // PlayerData reports the simulator's club, distance, hole
                                        // and handedness; the club is mapped to the nearest table
                                        // entry and made current.
                                        if (jsonObject.has("PlayerData")) {
                                            LogMJS.d("jstest170112 000000");
                                            JSONObject playerData = jsonObject.getJSONObject("PlayerData");
                                            if (playerData != null) {
                                                // Spaces are removed so "3 Wood" becomes "3Wood" and
                                                // can match ClubType or the space-free club name.
                                                String clubName = playerData.optString("Club", "").trim().replaceAll(" ", "");

                                                // Clubs missing from the table are replaced and
                                                // flagged: 2Wood by 3Wood, 4Wood by 5Wood, 6, 8 and
                                                // 9Wood by 7Wood, and 1, 2 and 3Iron by 4Iron. A
                                                // club that matches directly changes m_clubNum
                                                // without setting clubChanged.
                                                if ("2Wood".equalsIgnoreCase(clubName)) {
                                                    clubName = "3Wood";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 100");
                                                } else if ("4Wood".equalsIgnoreCase(clubName)) {
                                                    clubName = "5Wood";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 200");
                                                } else if ("6Wood".equalsIgnoreCase(clubName)) {
                                                    clubName = "7Wood";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 300");
                                                } else if ("8Wood".equalsIgnoreCase(clubName)) {
                                                    clubName = "7Wood";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 400");
                                                } else if ("9Wood".equalsIgnoreCase(clubName)) {
                                                    clubName = "7Wood";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 500");
                                                } else if ("1Iron".equalsIgnoreCase(clubName)) {
                                                    clubName = "4Iron";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 600");
                                                } else if ("2Iron".equalsIgnoreCase(clubName)) {
                                                    clubName = "4Iron";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 700");
                                                } else if ("3Iron".equalsIgnoreCase(clubName)) {
                                                    clubName = "4Iron";
                                                    clubChanged = true;
                                                    LogMJS.d("jstest170112 800");
                                                }

                                                // Distance and hole are only logged here; they
                                                // change no state.
                                                try {
                                                    String mRemainingDistance = playerData.optString("Distance", "");
                                                    String mHoleNumber = playerData.optString("Hole", "");
                                                    LogMJS.e("RemaingDistance : " + mRemainingDistance);
                                                    LogMJS.e("HoleNumber : " + mHoleNumber);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                    LogMJS.e("RemaingDistance + HoleNumber Error : " + e.getMessage());
                                                }
                                                // "Right" stores hand 1 and "Left" stores hand 2,
                                                // both saved to preferences; a missing or other
                                                // value changes nothing, and m_handed then gets that
                                                // raw value if a club matches.
                                                String leftHand = "Right";
                                                try {
                                                    leftHand = playerData.optString("Handed", "");
                                                    leftHand = leftHand.trim().replaceAll(" ", "");
                                                    if (leftHand.equalsIgnoreCase("Right")) {
                                                        TittleApplication.get_sharedSettingModel().setHand(1);
                                                        TittleApplication.get_sharedSettingModel().savePreferences(mContext);
                                                    } else if (leftHand.equalsIgnoreCase("Left")) {
                                                        TittleApplication.get_sharedSettingModel().setHand(2);
                                                        TittleApplication.get_sharedSettingModel().savePreferences(mContext);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                LogMJS.e("jstest170112 clubName : " + clubName);
                                                // The first matching entry becomes current and is
                                                // sent as the HANDLE_CHANGE_CLUB payload. Clubs 12
                                                // and 13 both have ClubType "SWedge", so that name
                                                // picks whichever one the HashMap iterates first;
                                                // with no match the club is unchanged.
                                                Iterator<Integer> its = m_ConvertMap.keySet().iterator();
                                                while (its.hasNext()) {
                                                    Integer key = its.next();
                                                    ConvertData convertData = m_ConvertMap.get(key);
                                                    LogMJS.e("jstest170112 convertData : " + convertData.toString());
                                                    if (convertData == null)
                                                        continue;
                                                    if (!convertData.isSameClub(clubName))
                                                        continue;

                                                    m_clubNum = key;
                                                    m_handed = leftHand;
                                                    LogMJS.e("jstest170112 m_clubNum : " + m_clubNum);
                                                    sendHandlerMessage(HANDLE_CHANGE_CLUB, convertData);

                                                    break;
                                                }
                                            }
                                        } else if (jsonObject.has("EnvironmentData")) {
                                            JSONObject envData = jsonObject.getJSONObject("EnvironmentData");
                                            if (envData != null) {
                                                // optDouble returns NaN when the field is missing;
                                                // NaN > 0 is false, so such messages are skipped.
                                                double distance = envData.optDouble("DistanceToPin");
                                                if (distance > 0) {
                                                    // Example: 750 becomes 250; if the current club is
                                                    // above 10 (wedges or putter), club 8 is chosen
                                                    // because 250 is at least 200. 1000 becomes about
                                                    // 333.3 and picks club 1. Clubs 1 to 10 are never
                                                    // changed here.
                                                    m_distance = distance / 3.0;
                                                    sendHandlerMessage(HANDLE_DISTANCE_TO_PIN, m_distance);
                                                    if (m_distance > 300) {
                                                        if (m_clubNum > 10) {
                                                            m_clubNum = 1;
                                                            clubChanged = true;
                                                            ConvertData convertData = m_ConvertMap.get(m_clubNum);
                                                            if (convertData != null)
                                                                sendHandlerMessage(HANDLE_CHANGE_CLUB, convertData);
                                                        }
                                                    } else if (m_distance >= 200) {
                                                        if (m_clubNum > 10) {
                                                            m_clubNum = 8;
                                                            clubChanged = true;
                                                            ConvertData convertData = m_ConvertMap.get(m_clubNum);
                                                            if (convertData != null)
                                                                sendHandlerMessage(HANDLE_CHANGE_CLUB, convertData);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if ("ACK".equals(type)) {
                                        // An ACK only has its ShotComplete field looked up; the
                                        // result is not used.
                                        jsonObject.has("ShotComplete");
                                    } else if ("SimCommand".equals(type)) {
                                        // Arm resends the club type if a club change is pending
                                        // and then starts the delayed arm sequence; Disarm disarms
                                        // at once and schedules a re-arm after 30 s; other
                                        // commands are only logged.
                                        String command = jsonObject.optString("Command", "");
                                        if ("Arm".equalsIgnoreCase(command)) {
                                            LogMJS.d("jstest170112 1");
                                            if (clubChanged) {
                                                LogMJS.d("jstest170112 11");
                                                clubChanged = false;
                                                ConvertData convertData = m_ConvertMap.get(m_clubNum);
                                                if (convertData != null) {
                                                    LogMJS.d("jstest170112 22" + m_clubNum);
                                                    LogMJS.d("jstest170112 33" + convertData.getClubType());
                                                    SendClubType(convertData.getClubType());
                                                }
                                            }
                                            sendReadyHandler();
                                        } else if ("Disarm".equalsIgnoreCase(command)) {
                                            LogMJS.d("jstest170112 2");
                                            sendWaitHandler();
                                        } else {
                                            LogMJS.d("jstest170112 3");
                                        }
                                    } else if ("SwingModeData".equals(type)) {
                                        // "0" or "1" set the swing mode, other values keep the
                                        // previous one; either way the packet is sent with both
                                        // current modes.
                                        try {
                                            String swingMode = jsonObject.optString("swingmode", "");
                                            if ("0".equals(swingMode)) {
                                                m_swingMode = 0;
                                            }else if ("1".equals(swingMode)){
                                                m_swingMode = 1;
                                            }
                                            LogMJS.e("SwingSettingData1 : " + m_simulatorMode);
                                            LogMJS.e("SwingModeData1 : " + m_swingMode);
                                            TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(
                                                    m_simulatorMode, m_swingMode);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            LogMJS.e("SwingModeData Error : " + e.getMessage());
                                        }
                                    } else if ("SwingSettingData".equals(type)) {
                                        // "0", "1" or "2" set the simulator mode, other values
                                        // keep the previous one, and the packet is sent as in
                                        // SwingModeData.
                                        try {
                                            String simMode = jsonObject.optString("settingmode", "");
                                            if ("0".equals(simMode)) {
                                                m_simulatorMode = 0;
                                            } else if ("1".equals(simMode)) {
                                                m_simulatorMode = 1;
                                            } else if ("2".equals(simMode)) {
                                                m_simulatorMode = 2;
                                            }
                                            LogMJS.e("SwingSettingData2 : " + m_simulatorMode);
                                            LogMJS.e("SwingModeData2 : " + m_swingMode);
                                            TittleApplication.get_sharedBleInterface().setBleSystemSettingPacket(
                                                    m_simulatorMode, m_swingMode);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            LogMJS.e("SwingSettingData Error : " + e.getMessage());
                                        }
                                    } else if ("Pong".equalsIgnoreCase(type)) {
                                        // Reported to handlers without payload; SendPing sends the
                                        // matching Ping.
                                        sendHandlerMessage(HANDLE_PINGPONG);
                                    }
                                }
                                // The buffer is cleared only after a non-empty message has been
                                // handled; an empty one has already been trimmed to "".
                                sData = "";
                            }
                        }
                    } else {
                        // read() returned -1, so the stream has ended; marking type "End" makes
                        // the check below close the session.
                        type = "End";
                    }
                } else {
                    // Nothing buffered: wait up to 100 ms for a character and put it back; the
                    // end of the stream (the simulator closed the connection) ends the loop.
                    bufferedReader.mark(1);
                    // reset() puts the character just read back, so the next pass sees it through
                    // ready(); the timeout exception only means nothing arrived within 100 ms.
                    try {
                        if (bufferedReader.read() == -1)
                            type = "End";
                        else
                            bufferedReader.reset();
                    } catch (SocketTimeoutException ignored) {
                    }
                }
                /*
                 * The connection ends when the simulator sends an "End"
                 * message or closes the connection, or the thread is interrupted.
                 */
                if ("End".equals(type) || Thread.currentThread().isInterrupted()) {
                    // Clears the shared state before reporting HANDLE_DISCONNECTED, so handlers
                    // reading the static flags see a closed session.
                    E6Client.authenticated = false;
                    E6Client.m_bConnected = false;
                    E6Client.setM_arm(false);
                    sendHandlerMessage(E6Client.HANDLE_DISCONNECTED);
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            logging(logTimeThreadName() + "SocketException : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            logging(logTimeThreadName() + "Exception : " + e.getMessage());
        } finally {
            // Each close has its own try so one failure does not stop the others; outputStream is
            // set to null so later SendMessage calls are dropped with a log line.
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            }catch (Exception ignored){

            }
            if (client != null)
                try {
                    client.close();
                } catch (Exception ignored) {
                }
            logging("E6Client is dead!");
            E6Client.authenticated = false;
            E6Client.m_bConnected = false;
            // Reported in this order on every exit: HANDLE_DEAD with no payload, then
            // HANDLE_STOPED. A normal end also sent HANDLE_DISCONNECTED before these.
            sendHandlerMessage(HANDLE_DEAD);
            E6Client.setM_arm(E6Client.m_bConnected);
            sendHandlerMessage(HANDLE_STOPED);
        }
    }

    public void sendHandlerMessage(int messageType) {
        sendHandlerMessage(messageType, null);
    }

    /**
     * A null payload sends an empty message with only the code; otherwise the object rides as
     * Message.obj. Each handler gets it on its own Looper thread.
     */
    public void sendHandlerMessage(int messageType, Object messageObj) {
        mSendTime = System.currentTimeMillis();
        for (int count = 0; count < m_handlerList.size(); count++) {
            Handler handler = m_handlerList.get(count);
            if (handler == null) continue;
            if (messageObj == null) {
                handler.sendEmptyMessage(messageType);
            } else {
                handler.sendMessage(handler.obtainMessage(messageType, messageObj));
            }
        }
    }

    /**
     * Cancels a pending arm start and reschedules it 1000 ms out, so repeated Arm commands restart
     * the timer.
     */
    public void sendReadyHandler() {
        readyHandler.removeCallbacks(readyRunnable);
        readyHandler.postDelayed(readyRunnable, 1000);
    }

    /**
     * Cancels pending posts of readyRunnable and disarmRunnable; steps already posted by
     * readyRunnable stay queued.
     */
    public void sendStopHandler() {
        readyHandler.removeCallbacks(readyRunnable);
        waitHandler.removeCallbacks(disarmRunnable);
    }

    /**
     * Disarms right away and again after 500 ms, then schedules the arm sequence 30 s later unless
     * another Arm, Disarm or stop cancels it.
     */
    public void sendWaitHandler() {
        waitHandler.postDelayed(disarmRunnable, 0);
        waitHandler.postDelayed(disarmRunnable, 500);

        readyHandler.removeCallbacks(readyRunnable);
        readyHandler.postDelayed(readyRunnable, 30000);
    }

    /**
     * Used only when run() opens the socket, so a change takes effect on the next start().
     */
    public void setServer(String ip, int port) {
        m_serverIp = ip;
        m_serverPort = port;
    }

    /**
     * Interrupts any running session and starts a new thread at once; the old loop ends on its
     * next interrupt check, about 100 ms at most.
     */
    public void start() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        thread = new Thread(this);
        thread.start();
    }

    /**
     * Cancels pending arm and disarm steps and interrupts the loop; the teardown in run() then
     * sends the disconnect events.
     */
    public void stop() {
        if (thread != null) {
            sendStopHandler();

            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Appends one line per message to a per-day file under external storage; empty messages are
     * skipped, and the write itself is handed to ResourceHelper.appendFileAsync.
     */
    public void storeLogging(String Msg) {
        if (Msg == null || Msg.length() == 0) return;
        String strPath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "e6client" + File.separator;

        String todayStr = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString() + ".txt";

        File pathDir = ResourceHelper.makeDirectory(strPath);
        File fileFullPath = ResourceHelper.makeFile(pathDir, strPath + todayStr);
        // Each line starts with a timestamp whose "hh" hour is the 12-hour field, then a comma and
        // the message.
        String fullMsg = DateFormat.format("yyyyMMddhhmmss", System.currentTimeMillis()).toString()
                + "," + Msg + "\n";
        ResourceHelper.appendFileAsync(fileFullPath, fullMsg.getBytes());
    }

    /**
     * One row of the club table, with the formulas that turn head speed, path and face angle into
     * ball data. Being an inner class, it reads the outer mContext and the calibration fields set
     * by SendShot(…, SwingLog).
     */
    public class ConvertData {
        String clubName = "";
        String clubShortName = "";
        String clubType = "";
        int clubNum = 0;
        int clubId = 0;
        double ballSpeedFactor = 0.0;
        double shs = 0.0;
        double swingBallSpeed = 0.0;
        double spinLaunchAngle = 0.0;
        double attackAngle = 0.0;
        double headSpeedFactor = 0.0;
        double distance = 0.0;
        int hole = 0;

        private double getAttackAngle() {
            return attackAngle;
        }

        /**
         * Reads the per-club ball speed factor from preferences each call; slot 0 is "0", unset
         * keys default to "1.0", and an index outside 0..15 or an unparsable value returns 0.0.
         */
        private double getBSVex(int index) {
            String[] bsvex_data = {"0", StaticData.getPreferencesStr(mContext, "e6_bsv_d", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_3w", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_5w", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_7w", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_4i", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_5i", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_6i", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_7i", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_8i", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_9i", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_pw", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_gw", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_sw", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_lw", "1.0")
                    , StaticData.getPreferencesStr(mContext, "e6_bsv_pt", "1.0")};

            double value = 0.0;

            try {
                value = Double.parseDouble(bsvex_data[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return value;
        }

        /**
         * Uses only the club path: path 2.0 gives 1.0.
         */
        private double getImpactSwingDirection(double headSpeedVal, double clubPathVal, double faceAngleVal) {
            return clubPathVal * 0.5;
        }

        /**
         * Returns -0.01, 0.0 or 0.01, each equally likely.
         */
        private double random1() {
            return (double) (new Random().nextInt(3) - 1) / 100;
        }

        /**
         * Returns a value from -0.05 to 0.05 in steps of 0.01.
         */
        private double random5() {
            return (double) (new Random().nextInt(11) - 5) / 100;
        }

        /**
         * The check methods limit face and path angles to -15..15 and head speed to 0..200.
         */
        public double checkFaceAngle(double faceAngle) {
            if (faceAngle < -15) faceAngle = -15;
            else if (faceAngle > 15) faceAngle = 15;
            return faceAngle;
        }

        public double checkHeadSpeed(double headSpeed) {
            if (headSpeed < 0) headSpeed = 0;
            else if (headSpeed > 200) headSpeed = 200;
            return headSpeed;
        }

        public double checkPathAngle(double pathAngle) {
            if (pathAngle < -15) pathAngle = -15;
            else if (pathAngle > 15) pathAngle = 15;
            return pathAngle;
        }

        /**
         * Club 15 bases back spin on the launch angle ratio, others on the head speed ratio;
         * results at or below 0 become 0.
         */
        public double getBackSpin(double headSpeedVal) {

            // Writes 1.0 into the outer csbr, replacing the value SendShot copied from the swing
            // log, before either formula uses it.
            csbr = 1.0;

            if (clubNum == 15)
            {
                // For club 15 the outer headSpeed field is used, not the argument. With SLA 2.5
                // and SBS 20, a launch angle of 2.0 gives 2.0 / 2.5 × 20 = 16, capped at 20.
                double backSpin = (getLaunchAngle(headSpeed) / this.spinLaunchAngle) * this.swingBallSpeed * csbr;

                if( backSpin <= 0 )
                    return 0;
                else if( backSpin > 20  )
                    backSpin = 20;

                return backSpin;
            }
            else
            {
                // Example for club 1 (SHS 94, SBS 2600): speed 94 gives 2600, and 110 gives about
                // 3042.6, with a cap of 12000.
                double backSpin = (headSpeedVal / shs * this.swingBallSpeed * csbr);
                if (backSpin <= 0)
                    return 0;
                else if (backSpin > 12000)
                    backSpin = 12000;
                return backSpin;
            }
        }

        /**
         * Club 15 uses a piecewise straight-line table of head speed; other clubs use BSV times
         * head speed times the preference factor. Both then take the club's BSpeedFV factor and
         * are clamped to 0..250.
         */
        public double getBallSpeed(double headSpeedVal) {
            double hs = headSpeedVal;
            double bs = 0.0;
            if( clubNum == 15 )
            {
                // Example for club 15: speed 2.0 falls in the 1.75..2.15 band, giving 4.2 + 0.25 ×
                // 3.19 = 4.9975.
                if (hs < 1.31) {
                    bs = hs * 3.23;
                } else if (hs < 1.75) {
                    bs = 3.23 + (hs - 1.31) * 2.21;
                } else if (hs < 2.15) {
                    bs = 4.2 + (hs - 1.75) * 3.19;
                } else if (hs < 2.75) {
                    bs = 5.48 + (hs - 2.15) * 3.01;
                } else if (hs < 4.1) {
                    bs = 7.3 + (hs - 2.75) * 1.63;
                } else if (hs < 5.3) {
                    bs = 9.5 + (hs - 4.1) * 1.38;
                } else if (hs < 6.7) {
                    bs = 11.16 + (hs - 5.3) * 0.58;
                } else if( hs >= 6.7 )  {
                    bs = 11.98 + (hs - 6.7) * 1.1;
                }
            }
            else
            {
                // The preference factor is chosen by the sensor's current club from
                // LauncherActivityEx, not by this entry's clubNum. Example: club 1, speed 100,
                // factor 1.0 gives 148, then 148 × 0.93 = 137.64.
                double raw = ballSpeedFactor * headSpeedVal;
                bs = getBSVex(LauncherActivityEx.getM_oReceiveClubInfo()) * raw;
            }

            double ret = bs * BSpeedFV[clubNum];
            if (ret < 0)
                ret = 0;
            else if( ret > 250.0 )
                ret = 250.0;

            return ret;
        }

        public int getClubId() {
            return clubId;
        }

        public String getClubName() {
            return clubName;
        }

        public int getClubNum() {
            return clubNum;
        }

        public String getClubShortName() {
            return clubShortName;
        }

        public String getClubType() {
            return clubType;
        }

        public double getDistance() {
            return distance;
        }

        /**
         * HV times the input. Example: club 15 with 1.0 gives 1.70.
         */
        public double getHeadSpeed(double iHV) {
            return (headSpeedFactor * iHV);
        }

        public int getHole() {
            return hole;
        }

        /**
         * Club 15: zero up to SHS, above it half the speed ratio times SLA, capped at SLA and at
         * 2.5. Other clubs: SLA adjusted by a tenth of the speed ratio times SLA, clamped to
         * 0..80.
         */
        public double getLaunchAngle(double headSpeedVal) {
            double launchAngle = 0.0;
            if (clubNum == 15) {
                if (headSpeedVal > shs)
                {
                    // Example for club 15 (SHS 2.5, SLA 2.5): speed 4.0 gives 4.0 / 2.5 × 2.5 ×
                    // 0.5 = 2.0.
                    launchAngle = (headSpeedVal / shs) * spinLaunchAngle * 0.5;
                }
                else
                {
                    launchAngle = 0.0;
                }

                if (launchAngle > spinLaunchAngle)
                    launchAngle = spinLaunchAngle;

                if( launchAngle < 0 )
                    return 0;
                else if( launchAngle > 2.5  )
                    launchAngle = 2.5;
                return launchAngle;
            } else {
                // Example for club 1 (SHS 94, SLA 13.2): speed 100 gives 13.2 − 1.0638 × 1.32 ≈
                // 11.80, and speed 94 takes the branch below, 13.2 + 1.32 = 14.52.
                if (headSpeedVal > shs) {
                    launchAngle = spinLaunchAngle - ((headSpeedVal / shs) * spinLaunchAngle * 0.1);
                } else if (headSpeedVal <= shs) {
                    launchAngle = spinLaunchAngle + ((headSpeedVal / shs) * spinLaunchAngle * 0.1);
                } else {
                    // Reached only when a comparison fails, such as a NaN speed, giving 0.0.
                    launchAngle = 0.0;
                }
                LogMJS.d("jstest171206 getLaunchAngle launchAngle = " + launchAngle);
                if (launchAngle < 0) return 0;
                else if (launchAngle > 80) launchAngle = 80;
                return launchAngle;
            }
        }

        /**
         * A face angle of exactly 0 halves the path; club 15 with a non-zero face mixes 10% path
         * and 90% face; other clubs keep the path. Example: club 15, path 2, face −3 gives 0.2 −
         * 2.7 = −2.5, clamped to ±15.
         */
        public double getLaunchDirection(double headSpeedVal, double clubPathVal, double faceAngleVal) {
            if (faceAngleVal == 0) {
                clubPathVal *= 0.5;
            } else if (clubNum == 15) {
                clubPathVal = clubPathVal * 0.1 + faceAngleVal * 0.9;
            }

            if (clubPathVal < -15.0) clubPathVal = -15.0;
            else if (clubPathVal > 15.0) clubPathVal = 15.0;

            TittleApplication.get_sharedSettingModel().getHand();

            return clubPathVal;
        }

        /**
         * BSV times head speed; club 15 is further scaled by cpgv / 7.5. Example: speed 5 gives
         * 7.25, and cpgv 15 doubles it to 14.5. The result is clamped to 0..250.
         */
        public double getRealBallSpeed(double headSpeedVal) {
            double ret = ballSpeedFactor * headSpeedVal;
            if (clubNum == 15) {
                double p_ratio = cpgv / 7.5;
                ret *= p_ratio;
            }

            if (ret < 0)
                ret = 0;
            else if( ret > 250.0 )
                ret = 250.0;

            return ret;
        }

        /**
         * Side spin is zero for club 15. For other clubs it grows with the second argument and the
         * speed ratio, is damped when both angles point far the same way, is negated and scaled by
         * cdf and the swing level, and is clamped to ±6000.
         */
        public double getSideSpin(double headSpeedVal, double clubPathVal, double faceAngleVal) {

            SettingModel settingModel = SettingModel.getInstance(mContext);
            int swingtype = 0;
            // Swing level 1 maps to type 2 (full cdf), level 2 to type 1 (0.3 × cdf), level 3 to
            // type 0 (no spin), and any other level to type 1.
            if (settingModel.getSwing_level() == 1)
                swingtype = 2;
            else if (settingModel.getSwing_level() == 2)
                swingtype = 1;
            else if (settingModel.getSwing_level() == 3)
                swingtype = 0;
            else
                swingtype = 1;

            double ret = 0;
            if (clubNum != 15) {
                double factor = 1.00;
                // Factor 0.2 when both angles are beyond 10 on the same side, 0.4 when beyond 5,
                // else 1.0; angles on opposite sides are never damped.
                if ((clubPathVal > 10.0 && faceAngleVal > 10.0) || (clubPathVal < -10.0 && faceAngleVal < -10.0))
                    factor = 0.20f;
                else if ((clubPathVal > 5.0 && faceAngleVal > 5.0) || (clubPathVal < -5.0 && faceAngleVal < -5.0))
                    factor = 0.40f;
                else
                    factor = 1.00f;

                // Example: angle 4.0, other angle 2.0, speed equal to SHS gives 4.0 × 300 = 1200;
                // with type 2 and cdf 1.0 the result is −1200.
                double spin = factor * clubPathVal * 1.5 * 200.0 * headSpeedVal / shs;
                if (swingtype == 1)
                    ret = (-1) * spin * (cdf * 0.3);
                else if (swingtype == 0)
                    ret = (-1) * spin * (cdf * 0.0);
                else if (swingtype == 2)
                    ret = (-1) * spin * (cdf * 1.0);
                else
                    ret = (-1) * spin * (cdf * 0.3);
            }

            if( ret < -6000.0 ) ret = -6000.0;
            else if( ret > 6000.0 ) ret = 6000.0;

            TittleApplication.get_sharedSettingModel().getHand();

            return ret;
        }

        /**
         * BSV times a fixed 0.95, with the same club 15 cpgv scaling and 0..250 clamp as
         * getRealBallSpeed.
         */
        public double getStickBallSpeed() {
            double ret = ballSpeedFactor * 0.95;
            if (clubNum == 15) {
                double p_ratio = cpgv / 7.5;
                ret *= p_ratio;
            }

            if (ret < 0)
                ret = 0;
            else if( ret > 250.0 )
                ret = 250.0;

            return ret;
        }

        /**
         * Score = distance part + rhythm part + tempo × 0.2, capped at 99. A rhythm outside 1..5
         * is treated as 5, and the rhythm part is 30 at 3 and falls by 10 per unit away from it.
         */
        public float getSwingScore(float swingrhythm, float tempo, float distance, float headspeed, int clubno, float clubpath, float faceangle)
        {
            if( swingrhythm < 1.0 || swingrhythm > 5.0 )
                swingrhythm = 5;

            float sw = (float) (30.0 - Math.abs((swingrhythm - 3.0) * 10.0));

            float tem = (float) (tempo * 0.2);
            float dist = (float) (distance / (shs * 1.05));

            // For club 15 the distance argument is ignored: 48 when path and face are both within
            // ±1, 40 within ±3, otherwise 30.
            if (clubno == 15)
            {
                dist = 30;
                if (Math.abs(clubpath) <= 1.0 && Math.abs(faceangle) <= 1.0)
                    dist = 48;
                else if (Math.abs(clubpath) <= 3.0 && Math.abs(faceangle) <= 3.0)
                    dist = 40;
            }
            else
            {
                // Example for SHS 94: distance 98.7 gives 98.7 / 98.7 = 1.0, then 50; with rhythm
                // 3 and tempo 50 the total is 50 + 30 + 10 = 90.
                dist = dist * 30 + 20;
            }

            float sw_score = dist + sw + tem;
            if (sw_score > 99.0)
                sw_score = 99.0f;

            return sw_score;
        }

        /**
         * Clamps the inputs first, then fills ball data from the formulas above, club data from
         * the clamped values, and fixed sim and misc values.
         */
        public TruSimData getTruSimData(double headSpeedVal, double clubPathVal, double faceAngleVal) {
            headSpeedVal = checkHeadSpeed(headSpeedVal);
            clubPathVal = checkPathAngle(clubPathVal);
            faceAngleVal = checkFaceAngle(faceAngleVal);

            TruSimData dto = new TruSimData();
            dto.setBallData(
                    getLaunchAngle(headSpeedVal),
                    getLaunchDirection(headSpeedVal, clubPathVal, faceAngleVal),
                    getBallSpeed(headSpeedVal),
                    getBackSpin(headSpeedVal),
                    getSideSpin(headSpeedVal, faceAngleVal, clubPathVal)
                    );
            dto.setClubData(headSpeedVal, faceAngleVal, clubPathVal);
            dto.setSimData(0.0, 0.0, false);
            dto.setMiscData(0.2, false, 0);

            return dto;
        }

        /**
         * Uses the outer headSpeed, PA and FA set by SendShot, so it is only valid right after
         * that method fills them; ball speed is the real ball speed times the swing log's CBVS.
         */
        public TruSimData getTruSimData(SwingLog dto) {
            // 실제 볼 스피드
            LogMJS.e("getTruSimData : " + getRealBallSpeed(headSpeed));
            LogMJS.e("getTruSimData : " + dto.getCBVS());
            LogMJS.e("getTruSimData : " + getRealBallSpeed(headSpeed) * dto.getCBVS());
            TruSimData shotData = new TruSimData();
			shotData.setBallData(
                    getLaunchAngle(headSpeed),
                    getLaunchDirection(headSpeed, PA, FA),
                    getRealBallSpeed(headSpeed) * dto.getCBVS(),
                    getBackSpin(headSpeed),
                    getSideSpin(headSpeed, FA, PA));
			shotData.setClubData(headSpeed, FA,	PA);
			shotData.setSimData(0.0, 0.0, false);
			shotData.setMiscData(0.2, false, 0);
			return shotData;
		}

        /**
         * Trims and removes spaces from the input, then compares it without case against the full
         * name, short name, type and space-free full name; null or empty input never matches.
         * Example: "3 Wood" matches ClubType "3Wood".
         */
        public boolean isSameClub(String name) {
            if (name == null || name.length() == 0)
                return false;

            String inputClubName = name.trim().replaceAll(" ", "");
            if (this.clubName.equalsIgnoreCase(inputClubName))
                return true;
            else if (this.clubShortName.equalsIgnoreCase(inputClubName))
                return true;
            else if (this.clubType.equalsIgnoreCase(inputClubName))
                return true;
            else if (inputClubName.equalsIgnoreCase(this.clubName.replaceAll(" ", "")))
                return true;
            return false;
        }

        public void setClubId(int clubId) {
            this.clubId = clubId;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }

        public void setClubNum(int clubNum) {
            this.clubNum = clubNum;
        }

        public void setClubShortName(String clubShortName) {
            this.clubShortName = clubShortName;
        }

        public void setClubType(String clubType) {
            this.clubType = clubType;
        }

        /**
         * Missing keys fall back to the org.json defaults: 0 for optInt, "" for optString and NaN
         * for optDouble.
         */
        public void setData(JSONObject jsonObject) {
            if (jsonObject == null)
                return;

            clubNum = jsonObject.optInt("ClubNum");
            clubId = jsonObject.optInt("ClubId");
            clubName = jsonObject.optString("ClubName");
            clubShortName = jsonObject.optString("Club");
            clubType = jsonObject.optString("ClubType");
            ballSpeedFactor = jsonObject.optDouble("BSV");
            shs = jsonObject.optDouble("SHS");
            swingBallSpeed = jsonObject.optDouble("SBS");
            spinLaunchAngle = jsonObject.optDouble("SLA");
            attackAngle = jsonObject.optDouble("AA");
            headSpeedFactor = jsonObject.optDouble("HV");

            // The club table has no Distance or Hole keys, so rows built from it get NaN and 0
            // here until the setters are called.
            distance = jsonObject.optDouble("Distance");
            hole = jsonObject.optInt("Hole");
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setHole(int hole) {
            this.hole = hole;
        }

        /**
         * Used in the club search log output; returns only the full club name.
         */
        @Override
        public String toString() {
            return "" + this.clubName;
        }
    }

    /**
     * Writes one message on a background thread; the output stream is read only when the task
     * runs, so it may already be closed or null by then.
     */
    class MessageSendTask extends AsyncTask {
        String message = "";

        MessageSendTask(String message) {
            this.message = message;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                // The text is encoded with the platform default charset, and one extra zero byte
                // ends it, matching the zero-terminated messages run() reads.
                byte[] messageBytes = this.message.getBytes();
                // Messages are terminated with a zero byte
                byte[] sendbyte = new byte[messageBytes.length + 1];
                System.arraycopy(messageBytes, 0, sendbyte, 0, messageBytes.length);
                sendbyte[sendbyte.length - 1] = 0;
                outputStream.write(sendbyte);
                outputStream.flush();
                // Logged and reported as HANDLE_SEND_DATA only after write and flush succeed.
                logging(logTimeThreadName() + " >> " + this.message);
                sendHandlerMessage(HANDLE_SEND_DATA, this.message);
            } catch (Exception e) {
                E6Client.authenticated = false;
                E6Client.m_bConnected = false;
                sendHandlerMessage(HANDLE_DEAD, this.message);
                e.printStackTrace();
            }
            return null;
        }
    }
}
