package kr.co.belteza.blocksync.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit 2를 사용하여 API(파일 다운로드)를 호출하는데 필요한 ApiService 및 Api 클래스를 정의.
 */
public class ApiService {

    // 업데이트 서버 기본 주소. 앱 설정(APPSettings의 update_server)이 있으면 그 주소를 쓴다.
    public static final String API_URL = "https://203.0.113.10/";

    public Api api = new Retrofit.Builder()
            .baseUrl(API_URL)
            .build().create(ApiService.Api.class);

    private ApiService() {
    }

    public static ApiService getInstance() {
        return ApiService.Holder.apiService;
    }

    private static class Holder {
        public static final ApiService apiService = new ApiService();
    }

    interface Api {
        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Url final String url);
    }
}
