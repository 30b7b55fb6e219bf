/*
 * A single shared client for the quiz server's endpoints. init stores the context, package name
 * and device id, and init must run before any request because header signing and the ticket
 * request dereference the stored context. Each request joins the static base URL and a path, makes
 * a fresh ApiClient, attaches freshly signed headers, and sends a GET or a JSON POST. The raw
 * string reply is parsed with Gson into the endpoint's model only on SUCCESS with a non-null body;
 * otherwise null is passed on. Either way the caller's callback gets exactly one call with the
 * error code.
 */
package quizapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zensatia.ads.mediation.util.DeviceUtil;
import com.zensatia.rewardevent.control.model.QuizDetailListRes;
import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizDetailResultResponse;
import com.zensatia.rewardevent.control.model.QuizEnterRequest;
import com.zensatia.rewardevent.control.model.QuizEnterResponse;
import com.zensatia.rewardevent.control.model.QuizReviewResponse;
import com.zensatia.rewardevent.control.model.SdkApp;
import com.zensatia.rewardevent.control.model.TicketCount;

import network.ApiClient;
import network.ErrorCode;
import network.ResultCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class QuizApi {
    /**
     * Shared by every instance; a setBaseUrl call affects only URLs built after it.
     */
    private static String baseUrl = "https://quiz.example";
    private static QuizApi instance;
    /**
     * Empty until init; several endpoints send it as the deviceId parameter.
     */
    private String deviceId = "";
    /**
     * Replaced by init only when a non-empty name is passed; it is sent as the W_BUNDLE header.
     */
    private String packageName = "com.example.rewardevent";
    /**
     * Null until init, and buildSignedHeaders needs it on every request.
     */
    private Context context = null;

    private QuizApi() {
    }


    /**
     * Package-private so QuizResultCallback can reuse it; it returns null and logs the stack trace
     * when Gson throws on malformed JSON.
     */
    final Object parseResponse(String json, Class<?> responseType) {
        Object response = null;
        try {
            Gson gson = new Gson();
            response = gson.fromJson(json, responseType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns a mutable map so callers can add more parameters after the first one.
     */
    private HashMap<String, Object> singleParam(String key, String value) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
        };
        params.put(key, value);
        return params;
    }

    /**
     * Maps each phase to the text the server expects in the progress parameter; ALL carries null.
     */
    public enum QuizProgress {
        ALL(null),
        READY("READY"),
        OPEN("OPEN"),
        FINISH("FINISH"),
        WAIT("WAIT")
        ;

        private String type;

        QuizProgress(String type) {
            this.type = type;
        }

        public String getString() {
            return type;
        }
    }


    public static void setBaseUrl(String baseUrl) {
        QuizApi.baseUrl = baseUrl;
    }

    /**
     * Synchronized lazy creation gives every caller the same instance, so one init call configures
     * them all.
     */
    public static synchronized QuizApi getInstance() {
        if (instance == null) {
            instance = new QuizApi();
        }
        return instance;
    }

    /**
     * POSTs the JSON body {"userId": "<androidId>_<package>"}, built from the context's own
     * package name rather than the packageName field.
     */
    public void requestTicketCount(final ResultCallback<TicketCount> callback) {
        String url = baseUrl + "/sdk/draw/fetch_reset";
        String userId = DeviceUtil.getAndroidId(context) + "_" + context.getPackageName();
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());
        Gson gson = new Gson();
        String body = gson.toJson(params);
        api.post(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                TicketCount response = null;
                String responseJson = (String) data;
                // On any error or null body, response stays null and is still passed to the
                // callback with the error code.
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (TicketCount)parseResponse(responseJson, TicketCount.class);
                }
                callback.onResult(response, error);
            }
        },null, body);
    }


    /*
        진행 중인 퀴즈와 종료된 퀴즈 리스트
     */
    public void fetchWaitFinishQuizzes(final ResultCallback<QuizDetailListRes> callback, int page, int size) {
        // Both phases go in one progress value joined by a comma, for example "WAIT,FINISH".
        requestQuizList(callback, QuizProgress.WAIT.getString() + ","+QuizProgress.FINISH.getString(), page, size);
    }

    /*
        퀴즈 상세 정보
     */
    public void fetchQuizDetail(final ResultCallback<QuizDetailResponse> callback, String quizId) {
        String url = baseUrl + "/api/quizzes/"+quizId;
        // The quiz id is placed directly in the path and the device id in the query parameters.
        HashMap<String, Object> params = singleParam("deviceId", deviceId);
        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());
        api.getWithParams(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizDetailResponse response = null;
                String responseJson = (String) data;
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (QuizDetailResponse) parseResponse(responseJson, QuizDetailResponse.class);
                }
                callback.onResult(response, error);
            }
        }, params);
    }

    /*
        퀴즈 종료 정보 - 퀴즈 꾸러기 수
     */
    public void fetchQuizResult(final ResultCallback<QuizDetailResultResponse> callback, String quizId, int pageSize) {
        String url = baseUrl + "/api/quizzes/"+quizId+"/result";
        // The page size is sent as a string, for example 10 becomes "10".
        HashMap<String, Object> params = singleParam("pageSize", String.valueOf(pageSize));
        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());
        api.getWithParams(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizDetailResultResponse response = null;
                String responseJson = (String) data;
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (QuizDetailResultResponse) parseResponse(responseJson, QuizDetailResultResponse.class);
                }
                callback.onResult(response, error);
            }
        }, params);
    }

    /*
        수상자 목록 호출
     */
    public void fetchQuizWinners(ResultCallback callback, String quizId, String winnerId)
    {
        // Parsing is left to QuizResultCallback, which turns the reply into a QuizResultResponse
        // before passing it on.
        String url = baseUrl + "/api/quizzes/"+quizId+"/winners/"+winnerId;

        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());
        api.getWithParams(new QuizResultCallback( this, callback), null);
    }

    /*
        참여하기 호출
     */
    public void enterQuiz(ResultCallback<QuizEnterResponse> callback, String quizId, String phone, String nickname)
    {
        String url = baseUrl + "/api/draw/";
        // The request object is serialized by Gson into the JSON POST body below.
        QuizEnterRequest request = new QuizEnterRequest();
        request.quizId = quizId;
        request.deviceId = deviceId;
        request.answer = "0"; // 서버 API를 위해 보내는 값
        request.nickname = nickname;
        request.phone = phone;

        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());
        Gson gson = new Gson();
        String json = gson.toJson(request);


        api.post(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizEnterResponse response = null;
                String responseJson = (String) data;
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (QuizEnterResponse) parseResponse(responseJson, QuizEnterResponse.class);
                }
                callback.onResult(response, error);
            }
        }, null, json);


    }


    /**
     * Stores the context used for header signing and reads the device's ANDROID_ID into deviceId.
     */
    public void init(Context context, String packageName) {
        this.context = context;
        // TextUtils.isEmpty treats null and "" alike, so both keep the current package name.
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
        }
        deviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * main 리스트인 오픈된 퀴즈를 받아옵니다.
     */
    public void fetchOpenQuizzes(final ResultCallback<QuizDetailListRes> callback) {
        // Fetches open quizzes as page 0 with size 1000 in a single request.
        requestQuizList(callback, QuizProgress.OPEN.getString(), 0, 1000);
    }

    /**
     * Sends progress, page, size and deviceId as string query parameters, for example page 2 and
     * size 20 become "2" and "20".
     */
    private void requestQuizList(final ResultCallback<QuizDetailListRes> callback, String progress, int page, int size) {
        String url = baseUrl + "/sdk/quizzes";
        HashMap<String, Object> params = singleParam("progress", progress);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("deviceId", deviceId);

        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());

        api.getWithParams(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizDetailListRes response = null;
                String responseJson = (String) data;
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (QuizDetailListRes) parseResponse(responseJson, QuizDetailListRes.class);
                }
                callback.onResult(response, error);
            }
        }, params);
    }


    /*
        당첨자 평 API
     */
    public void fetchWinnerList(final ResultCallback<QuizDetailListRes> callback, String quizId, int page, int size) {
        // Unlike requestQuizList, this sends only page and size, with no deviceId.
        String url = baseUrl + "/api/quizzes/winner/"+quizId;
        HashMap<String, Object> params = singleParam("page", String.valueOf(page));
        params.put("size", String.valueOf(size));

        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());
        api.getWithParams(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizDetailListRes response = null;
                String responseJson = (String) data;
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (QuizDetailListRes) parseResponse(responseJson, QuizDetailListRes.class);
                }
                callback.onResult(response, error);
            }
        }, params);
    }

    /*
        퀴즈 후기 호출
     */
    public void fetchReviews(final ResultCallback<QuizReviewResponse> callback) {
        // No query parameters are sent; only the signed headers go with the request.
        String url = baseUrl + "/api/reviews";

        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());

        api.getWithParams(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizReviewResponse response = null;
                String responseJson = (String) data;
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (QuizReviewResponse)parseResponse(responseJson, QuizReviewResponse.class);
                }
                callback.onResult(response, error);
            }
        }, null);
    }

    /*
        앱 설정 정보 API
     */
    public void fetchAppInfo(final ResultCallback<SdkApp> callback)
    {
        // Uses the plain get call, so no parameter map is passed.
        String url = baseUrl + "/sdk/app";
        ApiClient api = new ApiClient(url);
        api.setHeaders(buildSignedHeaders());
        api.get(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                SdkApp response = null;
                String responseJson = (String) data;
                if (responseJson != null && error == ErrorCode.SUCCESS) {
                    response = (SdkApp)parseResponse(responseJson, SdkApp.class);
                }
                callback.onResult(response, error);
            }
        });
    }


    /**
     * Builds the headers anew for each request: a SHA-1 fingerprint of the app's signing
     * certificate is joined with the current millisecond timestamp as "fingerprint||timestamp".
     * That text is hashed with SHA-256 and written as uppercase hex to W_TOKEN, beside W_BUNDLE
     * and W_TIMESTAMP.
     */
    private HashMap<String, Object> buildSignedHeaders() {
        long timestamp = System.currentTimeMillis();
        String timestampText = Long.toString(timestamp);
        Signature[] arrSignature;
        HashMap<String, Object> signatures = null;
        PackageInfo packageInfo = null;
        String result = null;
        try {
            // Looks up the signatures of the running app's own package, not the configurable
            // packageName field.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            arrSignature = packageInfo.signatures;
            for (Signature signature : arrSignature) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    byte[] digest = md.digest();
                    StringBuffer toRet = new StringBuffer();
                    for (int i = 0; i < digest.length; i++) {
                        int b = digest[i] & 0xff;
                        String hex = Integer.toString(b, 16);
                        // Pads single-digit bytes, so 0x0A gives "a" and is written as "0a".
                        if (hex.length() == 1) toRet.append("0");
                        toRet.append(hex);
                    }
                    // 두 글자마다 ':' 구분자 삽입
                    StringBuilder sb = new StringBuilder(toRet.toString().toUpperCase());
                    // Walking backward keeps each insertion from shifting positions not yet
                    // visited; "AB12CD" becomes "AB12:CD" at index 4, then "AB:12:CD" at index 2.
                    for (int i = sb.length() - 1; i > 0; i--) {
                        if (i % 2 == 0) {
                            sb.insert(i, ":");
                        }
                    }

                    result = sb.toString();
                    // Only the first signature that digests is used; any later certificates are
                    // ignored.
                    break;
                } catch (NoSuchAlgorithmException e) {
                    Log.e("RES/KeyHelper", "Unable to get MessageDigest. signature=" + signature + " " + e);
                }
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // If no fingerprint was produced, result is null and %s writes the text null in its place.
        String appSignature = String.format("%s||%s", result, timestamp);
        byte bHashData[] = new byte[0];
        MessageDigest sha256 = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            // ISO-8859-1 maps each character of this ASCII text to exactly one byte.
            bHashData = appSignature.getBytes("iso-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sha256.update(bHashData, 0, bHashData.length);
        byte digest[] = sha256.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Writes the high nibble and then the low one, so byte 0x3C gives '3','c'; the & 0xF
            // mask discards the sign bits that >>> leaves for negative bytes.
            for (int i = 1; i >= 0; i--) {
                int v = (b >>> (4 * i)) & 0xF;
                char c = (char) ((v >= 0 && v <= 9) ? '0' + v : 'a' + v - 10);
                sb.append(c);
            }
        }

        // The token is 64 uppercase hex characters, since SHA-256 yields 32 bytes.
        String signed = sb.toString().toUpperCase();
        String token = signed.toUpperCase();

        signatures = new HashMap<>();
        signatures.put("W_BUNDLE", packageName);
        // The timestamp sent here is the same value that was hashed, so the receiver can rebuild
        // the same token text.
        signatures.put("W_TIMESTAMP", timestampText);
        signatures.put("W_TOKEN", token);

        return signatures;
    }
}
