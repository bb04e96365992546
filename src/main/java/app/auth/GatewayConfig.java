package app.auth;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sdk.connect.core.config.ServiceOptions;

import java.io.IOException;
import java.security.InvalidParameterException;

public class GatewayConfig {

    public static String url;
    public static String backUrl;
    public static Boolean backupUrlEnabled = false;

    // Requests aimed at http://localhost are redirected to the configured gateway host.
    public static final Interceptor BACKUP_REDIRECT_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String defUrl = request.url().scheme() + "://" + request.url().host();
            if (!"http://localhost".equals(defUrl)) {
                return chain.proceed(request);
            }
            String baseUrl = "https://";
            // setBackupUrlEnabled can switch this choice at runtime. Each request reads the flag
            // when it is intercepted.
            if (GatewayConfig.getBackupUrlEnabled().booleanValue()) {
                baseUrl += GatewayConfig.getBackUrl();
            } else {
                baseUrl += GatewayConfig.getUrl();
            }
            String urlString = request.url().toString();
            String finalUrl = urlString.replace(defUrl, baseUrl);
            Request.Builder builder = request.newBuilder();
            builder.url(finalUrl);
            return chain.proceed(builder.build());
        }
    };

    public GatewayConfig() {
    }

    public static Boolean isBackupUrlEnabled() {
        return backupUrlEnabled;
    }

    public static void init(Context context) {
        ServiceOptions options = ServiceOptions.from(context);
        url = options.getString("agcgw/url");
        backUrl = options.getString("agcgw/backurl");
        // Fails only when both hosts are empty. If just the primary is missing, the backup host is
        // chosen instead.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(backUrl)) {
            throw new InvalidParameterException("Please check the agconnect-services.json, make sure the agcgw/url exist, or you can re-download the json file again");
        } else {
            if (TextUtils.isEmpty(url)) {
                // init never sets the flag back to false, so a true value from an earlier call or
                // from setBackupUrlEnabled stays in place.
                backupUrlEnabled = true;
            }

        }
    }

    public static void setBackupUrlEnabled(Boolean backupUrlEnabled) {
        GatewayConfig.backupUrlEnabled = backupUrlEnabled;
    }

    public static Boolean getBackupUrlEnabled() {
        return backupUrlEnabled;
    }

    public static String getBackUrl() {
        return backUrl;
    }

    public static String getUrl() {
        return url;
    }
}
