/*
 * Lists the chat protocol's action kinds, each carrying a numeric code equal to its ordinal, so
 * EAW_Default is 0 and EAW_Count is 37, the number of actions before it.
 */
package app.chat.protocol;

public enum ActionType
{
    EAW_Default,            //默认
    EAW_Register_Init,      //请求注册码
    EAW_Register_New,       //注册
    EAW_Statistic_Clear,
    EAW_Create_Group,
    EAW_Create_Group_Avatar,
    EAW_Group_General,
    EAW_Group_Member,
    EAW_Group_Member_Add,
    EAW_Group_Member_Del,
    EAW_Group_Edit,
    EAW_Group_Quit,
    EAW_Group_Dismiss,
    EAW_Group_Syncmid,
    EAW_Group_Mute,
    EAW_View_Info,
    EAW_View_Net,
    EAW_Save_Profile,
    EAW_Sync_Message,
    EAW_Send_Data,
    EAW_Token_Update,
    EAW_Token_Delete,
    EAW_Test_Loginsvr,  //测试登录器网络状况
    EAW_Test_Datasvr,   //测试交换器网络状况
    EAW_Edit_Password,
    EAW_Market_Searching,   //搜索
    EAW_Market_Responding,  //回应
    EAW_Market_Reqeusting,  //请求
    EAW_Market_Deleting,    //删除
    EAW_Message_Action,
    EAW_Message_Action_Sync,
    EAW_Message_Clear,
    EAW_User_Info,
    EAW_Sync_Message_Status_Get,
    EAW_Sync_Message_Status_Detail,
    EAW_Recent_Upload, EAW_Recent_Download,
    EAW_Count;

    /**
     * Wire value for the action; inserting or reordering constants shifts every later code.
     */
    public final int code;

    ActionType()
    {
        code = this.ordinal();
    }

    /**
     * Returns the ordinal-based code set in the constructor.
     */
    public final int getCode()
    {
        return code;
    }
}
