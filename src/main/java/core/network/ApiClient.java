package core.network;

import android.os.Handler;
import android.os.Looper;

import com.ixnerel.app.Utils.AppLoader;

import java.util.concurrent.Executor;

import likestan.app.R;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is the system property "api.base.url" when that is set,
 * otherwise the string resource api_base_url; it is built again only when that URL changes. Callbacks
 * run on the main thread, as Retrofit does on a phone (off a phone it would run them on OkHttp's
 * threads, where no dialog or view may be touched).
 */
public class ApiClient {

    public static Retrofit retrofit;
    public static String retrofitBaseUrl;

    public static synchronized Retrofit getRetrofit() {
        String baseUrl = System.getProperty("api.base.url");
        if (baseUrl == null) {
            baseUrl = AppLoader.instance.getString(R.string.api_base_url);
        }
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
