/*
 * Shows one conversation of messages or notifications from the local database, queried by sender
 * or by student depending on the extras, and lets the user multi-select and delete entries. A
 * LiveData query feeds refreshMessages or refreshStudentMessages. The first emission builds the
 * adapter and scrolls; later emissions swap the list in. A long press starts a contextual action
 * mode whose delete item opens a confirm dialog. Confirming runs DAO deletes on a separate thread,
 * then finishes the mode on the UI thread, while onResume and onPause flip a prefs flag for the
 * open screen.
 */
package com.norrovik.school.ACTIVITIES;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.school.ui.ChatAdapter;

import com.norrovik.school.DB_ROOM.App_DB;

import utils.DisplayUtils;

import java.util.List;

import school.ChatSync;
import school.Colors;
import school.Ids;
import school.Layouts;
import school.Menus;

import decorations.SpacingItemDecoration;

import chat.ChatMessage;
import chat.ChatMessageDao;

public class AC_CHAT extends BaseActivity {

    /**
     * Set in onCreate when a non-zero stu_id arrives. It picks the observer and is passed to the
     * adapter, so it must be set before setupAdapter runs.
     */
    private Boolean isStudentChat=false;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    private LinearLayoutManager layoutManager;

    private AlertDialog.Builder deleteDialog;

    private final ActionModeCallback actionModeCallback = new ActionModeCallback();
    private ActionMode actionMode;

    /**
     * This is the initial delete thread; onDeleteConfirmed swaps in a fresh Thread whenever this
     * one has already been started.
     */
    Thread deleteThread=new Thread(()-> deleteSelectedMessages());

    @Override
    protected int getLayoutId() {
        return Layouts.ac_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        // Type 1 selects the notification wording for the dialog and the empty state, and any
        // other byte uses the message wording. The same byte also filters the DAO query.
        byte messageType=getIntent().getByteExtra("message_type",(byte) 1);
        String senderId=getIntent().getStringExtra("sender_id");
        String senderName=getIntent().getStringExtra("sender_name");
        long studentId=getIntent().getLongExtra("stu_id",0);
        String studentName=getIntent().getStringExtra("stu_name");

        // Assigned before super.onCreate, so the inherited title field already holds the sender
        // name when the base setup runs.
        this.title = senderName;
        super.onCreate(savedInstanceState);

        // Stores the open conversation's sender id in shared prefs, overwriting it each time this
        // screen is created.
        prefs.edit().putString("CHAT_SENDER_ID", senderId).apply();

        if(studentName!=null)
        getSupportActionBar().setSubtitle(studentName);


        //Action Bar "Delete" Action
        deleteDialog = new AlertDialog.Builder(this);

        if(messageType== 1) {
            deleteDialog.setMessage("هل تريد بالتأكيد حذف الإشعارات المحددة ؟");
        ((TextView)findViewById(Ids.tv_no_items)).setText("لا توجد إشعارات");
        }
        else {
            deleteDialog.setMessage("هل تريد بالتأكيد حذف الرسائل المحددة ؟");
            ((TextView)findViewById(Ids.tv_no_items)).setText("لا توجد رسائل");
        }


        deleteDialog.setPositiveButton("نعم", (dialog, which) -> onDeleteConfirmed(dialog, which));
        deleteDialog.setNegativeButton("لا", null);



        try {
            recyclerView = findViewById(Ids.recycler_chat);

            layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);

            // Falls back to "-1" when no user id was saved; either query receives it as its first
            // filter.
            String mobileNo = prefs.getString("REF_USER_ID", "-1");

            ChatMessageDao dao = App_DB.getInstance(getApplicationContext()).messageDao();

            LiveData<List<ChatMessage>> messages=null;
            // A stu_id of 0, which is also the default when the extra is absent, means a sender
            // conversation. Any other value queries by student and switches the adapter to student
            // mode.
            if(studentId==0)
                messages = dao.getMessagesBySender(mobileNo,messageType,senderId);
            else {
                isStudentChat=true;
                messages = dao.getMessagesByStudent(mobileNo,messageType,studentId);
            }

            // With this activity as lifecycle owner, lists are delivered only while it is at least
            // started, and the observer is removed on destroy.
            if(isStudentChat)
            messages.observe(this, this::refreshStudentMessages);
        else
                messages.observe(this, this::refreshMessages);

            ChatSync.start(getApplicationContext());
        }catch (Exception e){
            Toast.makeText(getBaseContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    private void refreshMessages(List<ChatMessage> messages){

        // The first list builds the adapter and scrolls once; later lists only replace the items,
        // so scrollToUnread runs only for the first list.
        if(adapter==null) {
            setupAdapter(messages);
            scrollToUnread(messages);
        }
        else {
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
        }

        //showing/hiding "no-items" layout
        if(adapter.getItemCount()==0)
            findViewById(Ids.layout_no_items).setVisibility(View.VISIBLE);
        else
            findViewById(Ids.layout_no_items).setVisibility(View.GONE);
    }

    /**
     * Same steps as refreshMessages; this is the observer registered when isStudentChat is true.
     */
    private void refreshStudentMessages(List<ChatMessage> messages){
        if(adapter==null) {
            setupAdapter(messages);
            scrollToUnread(messages);
        }
        else {
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
        }

        //showing/hiding "no-items" layout
        if(adapter.getItemCount()==0)
            findViewById(Ids.layout_no_items).setVisibility(View.VISIBLE);
        else
            findViewById(Ids.layout_no_items).setVisibility(View.GONE);
    }

    /**
     * Reached only while adapter is null, which happens once per activity instance, so the spacing
     * decoration is added only once.
     */
    private void setupAdapter(List<ChatMessage> messages){
        adapter = new ChatAdapter(messages, this, isStudentChat);

        //这个是吧消息之间留出空隙
        SpacingItemDecoration decoration = new SpacingItemDecoration(

                DisplayUtils.dpToPx(this, 5),
                DisplayUtils.dpToPx(this, 5)
        );

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        //多选，处理adapter的长按和点击事件
        adapter.setItemListener(new ChatAdapter.ChatItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A plain tap toggles only while a selection exists; otherwise taps do nothing
                // here, and a long press is needed to start selecting.
                if (adapter.getSelectedCount() > 0)
                    toggleSelection(position);
            }

            @Override
            public void onItemLongClick(View v, int position) {
                toggleSelection(position);
            }
        });
    }

    /**
     * Starts the action mode on the first selection, tints its close button, then toggles the row
     * and updates the count.
     */
    private void toggleSelection(int position) {

        // Start the CAB using the ActionMode.Callback
        if (actionMode == null)
            actionMode = startSupportActionMode(actionModeCallback);

        // Getting the action mode content area ImageView and its Drawable
        AppCompatImageView deleteButton = findViewById(androidx.appcompat.R.id.action_mode_close_button);
        // Despite its name, deleteButton is the action mode's close button, found by AppCompat's
        // id.
        Drawable drawable = deleteButton.getDrawable();

        if (drawable != null) {

            // Mutating the drawable so that the tinting doesn't afect all
            // ImageViews on which the drawable is used
            drawable.mutate();

            // Attaching a tint to the drawable
            drawable.setColorFilter(
                    getResources().getColor(Colors.action_icon_tint),
                    PorterDuff.Mode.SRC_ATOP);
        }

        updateSelectionCount(position);
    }


    //Toolbar "Delete" Action
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed; invalidate() in
            // updateSelectionCount leads here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs when the user closes the mode and also when updateSelectionCount or
            // onDeleteFinished call finish(). It clears the selection and nulls actionMode, so the
            // next toggle starts a new mode.
            adapter.clearSelection();
            actionMode = null;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id=item.getItemId();
            // Delete only asks for confirmation here; the actual deletion starts from the dialog's
            // positive button.
            if(id==Ids.action_delete) {
                deleteDialog.create().show();
                return true;
            }
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate the context bar resource
            mode.getMenuInflater().inflate(Menus.menu_chat_selection, menu);

            DisplayUtils.tintMenu(menu,appHelper.accentColor);
            return true;
        }
    }


    /**
     * Scans from the end for the last message whose status is 'y' and targets the row after it,
     * clamped to the last row. Example: with 5 messages and the last 'y' at index 2, it scrolls to
     * 3. With it at index 4, newIndex 5 equals the size, so it stays at 4. With no 'y' at all,
     * index stays 0 and the target is row 1.
     */
    private void scrollToUnread(List<ChatMessage> messages){

        int index=0;
        for (int i = messages.size()-1; i >=0 ; i--) {
            ChatMessage message= messages.get(i);

            if(message.status=='y') {
                index = i;
                break;
            }
        }

        int newIndex=index+1;
        if(newIndex==messages.size())
        layoutManager.scrollToPosition(index);
        else
            layoutManager.scrollToPosition(newIndex);
    }

    /**
     * Finishing at zero triggers onDestroyActionMode, which clears the adapter selection and nulls
     * actionMode; otherwise the count becomes the bar title.
     */
    private void updateSelectionCount(int position) {
        adapter.toggleSelection(position);
        int selectedCount=adapter.getSelectedCount();
        if(selectedCount==0) {
            // remove the CAB
            actionMode.finish();
        }
        else {
            // Show the selection count
            actionMode.setTitle(String.valueOf(selectedCount));

            actionMode.invalidate();
        }
    }

    /**
     * Called on the UI thread from the dialog; the deletion itself goes to a separate thread.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // a thread can only be started once
        if (deleteThread.getState() != Thread.State.NEW)
            deleteThread = new Thread(()-> deleteSelectedMessages());
        deleteThread.start();
    }

    private void deleteSelectedMessages(){

        // The selected entries are used as adapter positions for getItem, so they must match the
        // list the adapter currently holds.
        List<Integer> selectedIds=adapter.getSelectedIds();

        ChatMessageDao dao = App_DB.getInstance(getApplicationContext()).messageDao();

        // Walks the selection from last to first and deletes each message with its own DAO call.
        for (int i = selectedIds.size()-1; i >=0; i--) {
            ChatMessage message=adapter.getItem(selectedIds.get(i));
            dao.delete(message);
        }

        // The action mode and the Toast are touched on the main thread, so completion is posted
        // back with runOnUiThread.
        runOnUiThread(this::onDeleteFinished);
    }


    private void onDeleteFinished(){

        if (actionMode != null)
            actionMode.finish();

        Toast.makeText(this,
                "تمت عملية الحذف بنجاح",
                Toast.LENGTH_LONG
                ).show();
    }

    /**
     * Paired with onResume: the flag is true only between resume and pause, while this screen is
     * in the foreground.
     */
    @Override
    protected void onPause(){
        super.onPause();
        prefs.edit()
                .putBoolean("IS_CHAT_STARTED", false)
                .apply();
    }


    @Override
    protected void onResume(){
        super.onResume();
        prefs.edit()
                .putBoolean("IS_CHAT_STARTED", true)
                .apply();
    }
}
