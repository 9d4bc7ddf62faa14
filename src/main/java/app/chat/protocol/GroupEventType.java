/*
 * Lists group event kinds, identified only by ordinal since no code is stored.
 */
package app.chat.protocol;

public enum GroupEventType
{
    ESG_MEMBER_ADD,
    ESG_MEMBER_DEL,
    ESG_MEMBER_EDIT,
    ESG_DISMISS,
    ESG_QUIT,
    ESG_CREATE,
    ESG_MUTE,

    ESG_Count;

    private GroupEventType()
    {
        this.ordinal();
    }
    
}
