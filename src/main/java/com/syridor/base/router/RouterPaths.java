/*
 * Holds the route strings and bundle keys shared by the router, its interceptor and the service
 * helpers, so the sender and the ARouter-registered target use the same values.
 */
package com.syridor.base.router;

public class RouterPaths {

    public static final String SCHEME = "candy://shenggu.duoduo";

    public interface RouterExtraKeys {

        int EXTRA_DEFAULT_FLAG = 1;
        String EXTRA_CHANNEL_ID = "channelId";
        String EXTRA_TAB = "tab";
        /**
         * Key under which SchemeFilterActivity passes the incoming deep-link URI to the launch
         * route.
         */
        String EXTRA_URI = "uri";

        String EXTRA_TEMPLATE_ID = "templateId";

        /**
         * H5页面跳传值
         */
        String EXTRA_WEBVIEW_URL = "url";

        /**
         * UrlInterceptor reads this as a query parameter of the request path, not as a bundle key.
         */
        String EXTRA_JUMP_EXT_APP = "jumpExtApp";


    }

    public interface AppRoutes {
        //启动页
        String LAUNCH_PATH = "/app/launch";
        //H5页面
        String WEBVIEW_PATH = "/webView/activity";
        //主页面
        String MAIN_PATH = "/app/main";
        //作品详情
        String WORK_DETAIL_PATH = "/work/detail";
        //模板详情
        String TEMPLATE_DETAIL_PATH = "/template/detail";

        //关于
        String ABOUT_PATH = "/app/about";

        String DEBUG_INFO_PATH = "/app/debugInfo";

        String APP_APPLICATION_PATH = "/app/app_application_path";

        /**
         * AppServiceHelper looks up this path to get the IAppService provider.
         */
        String SERVICE_PATH = "/app/service";
    }

    public interface FragmentRoutes {
        String EFFECT_FRAGMENT_PATH = "/fragment/effect";

    }

    public interface SignRoutes {
        String FRAGMENT_PATH = "/sign/fragment";

        String SIGN_LOTTERY_PATH = "/sign/sign_lottery";
    }

    public interface PushRoutes {
        String PUSH_APPLICATION_PATH = "/push/push_application_path";
        String SERVICE_PATH = "/push/service";
    }


    public interface AdRoutes {
        String SERVICE_PATH = "/ad/ad_application_path";
    }

    public interface TemplateRoutes {
        /**
         * TemplateServiceHelper looks up this path; a missing provider makes its calls do nothing.
         */
        String SERVICE_PATH = "/template/service";
    }
}
