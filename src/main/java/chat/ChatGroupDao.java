/*
 * Room queries over chat_groups: look up a conversation, add or update one, and total the unread
 * counts.
 */
package chat;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface ChatGroupDao {

    /**
     * Returns null when no row matches. LIMIT 1 picks one row if several share the three keys.
     */
    @Query("SELECT * FROM chat_groups WHERE messageType = :messageType AND senderId = :senderId AND receiverId = :receiverId LIMIT 1")
    ChatGroup findGroup(byte messageType, String senderId, String receiverId);

    @Insert
    void insertGroup(ChatGroup group);

    @Update
    void updateGroup(ChatGroup group);

    /**
     * IFNULL turns the empty sum into 0 for a user with no conversations.
     */
    @Query("SELECT IFNULL(SUM(unreadCount), 0) FROM chat_groups WHERE receiverId = :userId")
    int getUnreadCount(String userId);
}
