/*
 * Room access to chat_messages. It has two LiveData queries that Room re-runs whenever the table
 * changes, an insert that overwrites by messageId, a delete by key, and the highest numeric id
 * stored for a user.
 */
package chat;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ChatMessageDao {

    /**
     * Returns messages from one sender to the user, oldest first. Room runs the query off the main
     * thread and emits again after each change to the table.
     */
    @Query("SELECT * FROM chat_messages WHERE receiverId = :userId AND messageType = :messageType AND senderId = :senderId ORDER BY messageDate")
    LiveData<List<ChatMessage>> getMessagesBySender(String userId, byte messageType, String senderId);

    @Query("SELECT * FROM chat_messages WHERE receiverId = :userId AND messageType = :messageType AND studentId = :studentId ORDER BY messageDate")
    LiveData<List<ChatMessage>> getMessagesByStudent(String userId, byte messageType, long studentId);

    /**
     * REPLACE makes re-inserting a fetched message update the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessage(ChatMessage message);

    /**
     * Matches the row to delete by its primary key, messageId.
     */
    @Delete
    void delete(ChatMessage message);

    /** The newest message id stored for the user; ids are numbers kept as text. */
    @Query("SELECT MAX(CAST(messageId AS INTEGER)) FROM chat_messages WHERE receiverId = :userId")
    Long getLastMessageId(String userId);
}
