/*
 * Plain holder for a contact's type, since-time, name, phone, mail and note, all left at defaults.
 */
package app.chat.model;

public final class Contact {

    public int contactType;
	public long contactSince;
    public String contactName;
    public String contactPhone;
    public String contactMail;
    public String contactNote;

	public Contact() {
    }

}
