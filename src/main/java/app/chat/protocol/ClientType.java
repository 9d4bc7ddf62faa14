package app.chat.protocol;

/**
 * Carries no code field. Only the ordinals identify these values.
 */
public enum ClientType
{
    ECT_NULL,
    ECT_USER,       //用户
    ECT_SDK,        //SDK
    ECT_LOGIN_MAIN(0),//登录器
    ECT_LOGIN_WORKER(0),//登录器工人
    ECT_UI_MANAGER(0);//UI tab

    ClientType()
    {
        this.ordinal();
    }

    ClientType(int code)
    {
    }

}
