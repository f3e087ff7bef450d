// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had. It signs in against a small
// account list of its own (ACCOUNTS), keeps which accounts hold a login (A1) in its own preferences, issues
// fresh random tickets per sign-in, asks the accounts marked so for a picture code first, and answers through
// the listener on the main thread: 0 done, 1 wrong account/password, 2 picture code needed.
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
    /** uin, password, nick, "1" when a picture code is asked before the tickets. */
    public static final String[][] ACCOUNTS = {
            {"10001", "fifteen15", "Fan 10001", "0"},
            {"10002", "fifteen15", "Fan 10002", "1"},
            {"10003", "fifteen15", "Fan 10003", "0"},
    };
    private static final int[] TICKET_TYPES = {128, 512, 4096, 1048576};
    /** Picture code waiting for each uin (readable by tests, as a person reads the picture). */
    public static final Map<String, String> pictureCodes = new HashMap<String, String>();

    private final SharedPreferences store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private WtloginListener listener = new WtloginListener();
    private int imgType;

    public WtloginHelper(Context context) {
        store = context.getSharedPreferences("wtlogin_stub", Context.MODE_PRIVATE);
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetImgType(int type) {
        imgType = type;
    }

    private static String[] account(String uin) {
        for (String[] a : ACCOUNTS) {
            if (a[0].equals(uin)) {
                return a;
            }
        }
        return null;
    }

    public boolean IsUserHaveA1(String uin, long appid) {
        return uin != null && store.getBoolean("a1_" + uin, false);
    }

    public boolean IsNeedLoginWithPasswd(String uin, long appid) {
        return !IsUserHaveA1(uin, appid);
    }

    public void ClearUserLoginData(String uin, long appid) {
        store.edit().remove("a1_" + uin).commit();
    }

    private void issueTickets(String uin, WUserSigInfo sigInfo) {
        for (int type : TICKET_TYPES) {
            byte[] raw = new byte[16];
            random.nextBytes(raw);
            StringBuilder hex = new StringBuilder();
            for (byte b : raw) {
                hex.append(String.format("%02x", b));
            }
            sigInfo.tickets.put(type, new Ticket(hex.toString().getBytes()));
        }
        store.edit().putBoolean("a1_" + uin, true).commit();
    }

    private String newPictureCode(String uin) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        pictureCodes.put(uin, code);
        return code;
    }

    /**
     * The sigMap argument is only passed back to the listener here: every successful sign-in gets
     * the same four ticket types from issueTickets. In the real SDK, sigMap chooses which tickets
     * the login returns.
     */
    public void GetStWithPasswd(final String uin, final long appid, final long subAppid, final int sigMap, final String pwd, final WUserSigInfo sigInfo) {
        String[] a = account(uin);
        final int ret;
        final ErrMsg err;
        if (a == null || !a[1].equals(pwd)) {
            ret = 1;
            err = new ErrMsg("Wrong account or password");
        } else if ("1".equals(a[3])) {
            newPictureCode(uin);
            ret = 2;
            err = new ErrMsg("Enter the code in the picture");
        } else {
            issueTickets(uin, sigInfo);
            ret = 0;
            err = null;
        }
        handler.post(new Runnable() {
            public void run() {
                listener.OnGetStWithPasswd(uin, appid, sigMap, subAppid, pwd, sigInfo, ret, err);
            }
        });
    }

    public void GetStWithoutPasswd(final String uin, final long appid, final long dstAppid, final long subDstAppid, final int sigMap, final WUserSigInfo sigInfo) {
        final int ret = IsUserHaveA1(uin, appid) ? 0 : 1;
        if (ret == 0) {
            issueTickets(uin, sigInfo);
        }
        final ErrMsg err = ret == 0 ? null : new ErrMsg("Sign in with the password");
        handler.post(new Runnable() {
            public void run() {
                listener.OnGetStWithoutPasswd(uin, appid, dstAppid, sigMap, subDstAppid, sigInfo, ret, err);
            }
        });
    }

    public void RefreshPictureData(final String uin, final WUserSigInfo sigInfo) {
        final boolean waiting = pictureCodes.containsKey(uin);
        if (waiting) {
            newPictureCode(uin);
        }
        final byte[] picture = GetPictureData(uin);
        handler.post(new Runnable() {
            public void run() {
                listener.OnRefreshPictureData(uin, sigInfo, picture, waiting ? 0 : 1,
                        waiting ? null : new ErrMsg("No picture code is waiting"));
            }
        });
    }

    public void CheckPictureAndGetSt(final String uin, final byte[] code, final WUserSigInfo sigInfo) {
        String expected = pictureCodes.get(uin);
        final int ret;
        final ErrMsg err;
        if (expected != null && expected.equals(new String(code))) {
            pictureCodes.remove(uin);
            issueTickets(uin, sigInfo);
            ret = 0;
            err = null;
        } else {
            newPictureCode(uin);
            ret = 2;
            err = new ErrMsg("Wrong picture code");
        }
        handler.post(new Runnable() {
            public void run() {
                listener.OnCheckPictureAndGetSt(uin, code, sigInfo, ret, err);
            }
        });
    }

    /** The waiting picture code drawn as a PNG, or null when none waits. */
    public byte[] GetPictureData(String uin) {
        String code = pictureCodes.get(uin);
        if (code == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(130, 53, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36);
        canvas.drawText(code, 12, 40, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public void GetBasicUserInfo(String uin, WloginSimpleInfo info) {
        String[] a = account(uin);
        if (a != null) {
            info._nick = a[2].getBytes();
        }
    }

    public static Ticket GetUserSigInfoTicket(WUserSigInfo sigInfo, int type) {
        return sigInfo.tickets.get(type);
    }
}
