/*
 * Lists sync update kinds, each with a code equal to its ordinal, from ESU_State at 0 to ESU_Count
 * at 16, the number of kinds before it.
 */
package app.chat.protocol;

public enum SyncType
{
    ESU_State,          
    ESU_Name,
    ESU_Show,
    ESU_Avatar,
    ESU_Add,
    ESU_Delete,
    ESU_Flash,
    ESU_Remote_Request,
    ESU_Remote_Invite,
    ESU_Remote_Invite_Ret,
    ESU_Remote_Accept,
    ESU_Remote_Refuse,
    ESU_Remote_Working,
    ESU_Remote_Cancel,
    ESU_Avatar_Group,
    ESU_NameColor,
    ESU_Count;

    public final int    code;

    private SyncType()
    {
        code = this.ordinal();
    }
}
