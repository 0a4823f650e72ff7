/*
 * Room entity for one row of chat_groups. ChatGroupDao finds a row by messageType, senderId and
 * receiverId, and sums unreadCount per receiver, so those fields are what its queries depend on.
 */
package chat;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One conversation: the messages of one type from one sender to one receiver, with the count of
 * those not read yet.
 */
@Entity(tableName = "chat_groups")
public class ChatGroup {

    /**
     * Left at 0 before insert so that Room generates the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public byte messageType;
    public String senderId;
    public String receiverId;
    public String senderName;
    public String senderImage;
    public int unreadCount;
    public String lastMessage;
    public Date lastDate;

    public ChatGroup(byte messageType, String senderId, String receiverId, String senderName, String senderImage,
                     int unreadCount, String lastMessage, Date lastDate) {
        this.messageType = messageType;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.senderName = senderName;
        this.senderImage = senderImage;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.lastDate = lastDate;
    }
}
