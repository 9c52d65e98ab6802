package com.beltalix.pas.youtu;

import android.graphics.Bitmap;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 优图人脸识别接口客户端.
 * Each call posts a JSON body (images as base64 JPEG in "image") to baseUrl + "api/<method>" and returns
 * the JSON answer ("errorcode" 0 and "errormsg" "OK" on success). Calls block on the network, so they are
 * made from worker threads; an HTTP error status is thrown as IOException.
 * Authorization header: orig = "a=appid&k=secretid&e=expiry&t=now&r=random" (times in seconds),
 * value = Base64(HMAC-SHA1(secretkey, orig) followed by the bytes of orig), without line breaks.
 * The base URL given by the caller (ending in "/") is replaced by the system property
 * "pas.youtu.baseurl" when that is set, which points runs and tests at the face service on this machine.
 */
public class Youtu {

    public static final String BASE_URL_PROPERTY = "pas.youtu.baseurl";
    /** A signature stays valid for 30 days. */
    private static final long EXPIRED_SECONDS = 2592000;
    private static final int TIMEOUT = 30000;

    private final String appId;
    private final String secretId;
    private final String secretKey;
    private final String baseUrl;

    public Youtu(String appid, String secretid, String secretkey, String baseUrl) {
        this.appId = appid;
        this.secretId = secretid;
        this.secretKey = secretkey;
        String override = System.getProperty(BASE_URL_PROPERTY);
        this.baseUrl = override != null && override.length() > 0 ? override : baseUrl;
    }

    /** 人脸检测; mode 1 looks for the largest face only. */
    public JSONObject DetectFace(Bitmap bitmap, int mode) throws IOException, JSONException {
        return post("api/detectface", withImage(bitmap).put("mode", mode));
    }

    /** 创建个体: registers the face under person_id in every group of groupIds. */
    public JSONObject NewPerson(Bitmap bitmap, String personId, List<String> groupIds) throws IOException, JSONException {
        return post("api/newperson", withImage(bitmap).put("person_id", personId).put("group_ids", new JSONArray(groupIds)));
    }

    /** 删除个体 */
    public JSONObject DelPerson(String personId) throws IOException, JSONException {
        return post("api/delperson", new JSONObject().put("person_id", personId));
    }

    /** 人脸验证: "ismatch" and "confidence" against the faces of person_id. */
    public JSONObject FaceVerify(Bitmap bitmap, String personId) throws IOException, JSONException {
        return post("api/faceverify", withImage(bitmap).put("person_id", personId));
    }

    /** 人脸识别: "candidates" [{person_id, face_id, confidence, tag}] of the group. */
    public JSONObject FaceIdentify(Bitmap bitmap, String groupId) throws IOException, JSONException {
        return post("api/faceidentify", withImage(bitmap).put("group_id", groupId));
    }

    /** 多人脸识别: "results" [{face_id, face_rect, candidates}], one entry per face found. */
    public JSONObject MultiFaceIdentify(Bitmap bitmap, String groupId) throws IOException, JSONException {
        return post("api/multifaceidentify", withImage(bitmap).put("group_id", groupId));
    }

    /** 语音合成: "voice" holds the audio as base64. */
    public JSONObject TextToVoice(String text) throws IOException, JSONException {
        return post("api/texttovoice", new JSONObject().put("text", text));
    }

    /** Writes the bytes of base64Code to the file savePath. */
    public static void decoderBase64File(String base64Code, String savePath) throws IOException {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
    }

    private JSONObject withImage(Bitmap bitmap) throws JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new JSONObject().put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    private String sign() throws IOException {
        long now = System.currentTimeMillis() / 1000;
        String orig = "a=" + appId + "&k=" + secretId + "&e=" + (now + EXPIRED_SECONDS) + "&t=" + now
                + "&r=" + new Random().nextInt(Integer.MAX_VALUE);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] hash = mac.doFinal(orig.getBytes("UTF-8"));
            byte[] bin = orig.getBytes("UTF-8");
            byte[] all = new byte[hash.length + bin.length];
            System.arraycopy(hash, 0, all, 0, hash.length);
            System.arraycopy(bin, 0, all, hash.length, bin.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private JSONObject post(String path, JSONObject data) throws IOException, JSONException {
        data.put("app_id", appId);
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", sign());
            conn.setRequestProperty("Content-Type", "text/json");
            OutputStream os = conn.getOutputStream();
            os.write(data.toString().getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + path);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
