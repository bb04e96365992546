/*
 * Gson model of one app entry: each field is exposed and bound to its snake_case JSON key, and
 * read back through plain getters. order stays a boxed Integer, so it is null when the key is
 * absent.
 */
package theme.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @Expose
    @SerializedName("app_name")
    public String appName;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("package_name")
    public String packageName;
    @Expose
    @SerializedName("app_icon_url")
    public String appIconUrl;
    @Expose
    @SerializedName("order")
    public Integer order;

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public Integer getOrder() {
        return order;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "";
    }
}
