/*
 * Room entity for one row of chat_messages, keyed by the message id text rather than a generated
 * number. Fields are public and set through the constructor. ChatMessageDao filters rows by
 * receiverId, messageType, senderId or studentId and orders them by messageDate. App_DB's
 * converter stores the two Date fields as milliseconds, and null dates stay null.
 */
package chat;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One stored message. The four trailing flags are 'y' or 'f'; status 'y' marks a message as read.
 */
@Entity(tableName = "chat_messages")
public class ChatMessage {

    /**
     * A non-null text key. ChatMessageDao inserts with REPLACE, so a second message with the same
     * id overwrites the stored row.
     */
    @PrimaryKey
    @NonNull
    public String messageId;
    public byte messageType;
    public byte direction;
    public String senderId;
    public String groupId;
    public String senderTokenId;
    public String senderName;
    public String receiverId;
    public String studentId;
    public char flagState;
    public String text;
    public String contentType;
    /**
     * Both message queries sort on this value.
     */
    public Date messageDate;
    public Date receivedDate;
    public char status;
    public char delivered;
    public char deleted;
    public char starred;

    public ChatMessage(@NonNull String messageId, byte messageType, byte direction, String senderId, String groupId,
                       String senderTokenId, String senderName, String receiverId, String studentId, char flagState,
                       String text, String contentType, Date messageDate, Date receivedDate,
                       char status, char delivered, char deleted, char starred) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.direction = direction;
        this.senderId = senderId;
        this.groupId = groupId;
        this.senderTokenId = senderTokenId;
        this.senderName = senderName;
        this.receiverId = receiverId;
        this.studentId = studentId;
        this.flagState = flagState;
        this.text = text;
        this.contentType = contentType;
        this.messageDate = messageDate;
        this.receivedDate = receivedDate;
        this.status = status;
        this.delivered = delivered;
        this.deleted = deleted;
        this.starred = starred;
    }
}
