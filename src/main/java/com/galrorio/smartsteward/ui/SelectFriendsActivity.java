/*
 * Shows a contact list sorted by pinyin, with a letter sidebar and a search box, and returns the
 * picked contact or contacts. Three intent flags choose the mode. With isDel the list comes from
 * the "meberList" extra. Otherwise it comes from the local AppDatabase, and only when that is
 * empty from a server request, which also rewrites the cache on a background thread. Without
 * isGroup a tap returns one contact at once. In group mode the toolbar button returns the selected
 * users with result code 100 (isAdd) or 101 (isDel), or else opens CreatGroupActivity and closes
 * when that returns RESULT_OK. allUsers holds the full list that the search filters.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.adapter.ContactAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.pinyin.PinyinComparator;
import com.galrorio.smartsteward.util.pinyin.PinyinHelper;
import com.galrorio.smartsteward.util.pinyin.SideBar;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendsActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener{

    private RecyclerView contactList;
    private ContactAdapter contactAdapter;
    private SideBar sideBar;
    private TextView dialogText;
    private PinyinHelper pinyinHelper;
    private PinyinComparator pinyinComparator;
    private EditText searchInput;
    /**
     * The list most recently loaded from the extra, the database or the server; assignLetters
     * works on it in place.
     */
    private List<UserData> members;
    private boolean isGroup;
    /**
     * Set when a sidebar jump targets a row below the visible range; the scroll listener then runs
     * a second, aligning scroll once scrolling stops.
     */
    private boolean scrollPending;
    private int scrollTarget;
    private List<UserData> filteredUsers;
    /**
     * Full list that search filters against; after loading it refers to the same list object as
     * members.
     */
    private List<UserData> allUsers = new ArrayList<>();
    private boolean isAdd, isDel;

    /**
     * Brings the row at position to the top of the list. Example with rows 10..18 visible: target
     * 14 gives movePosition 4, and the list scrolls by that child's top so row 14 lands at the
     * top. Target 5 is above the range, so smoothScrollToPosition alone brings it to the top edge.
     * Target 30 is below the range; smoothScrollToPosition only brings it into view at the bottom,
     * so the target is remembered and this method runs again when scrolling goes idle, now hitting
     * the middle case.
     */
    private void scrollToPosition(RecyclerView mRecyclerView, int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Converts the adapter position into an index among the currently attached child
            // views.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // Target is below the visible range: scroll there first and finish once scrolling stops
            mRecyclerView.smoothScrollToPosition(position);
            scrollTarget = position;
            scrollPending = true;
        }
    }


    /**
     * An empty query shows the full list, which is the same object as allUsers, so the sort below
     * reorders allUsers in place. Otherwise a contact matches when its Chinese name contains the
     * query or its initials from PinyinHelper start with it. Both tests are plain String matching
     * with no case folding.
     */
    private void filterContacts(String s) {
        filteredUsers = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            filteredUsers = allUsers;
        } else {
            filteredUsers.clear();
            if (allUsers != null) {
                for (UserData user : allUsers) {
                    String name = user.getEmpCnName();
                    String firstName = pinyinHelper.getInitials(name);
                    if (name.indexOf(s) != -1 || firstName.startsWith(s)) {
                        filteredUsers.add(user);
                    }
                }
            } else {
                filteredUsers = new ArrayList<>();
            }

        }
        // sort by a-z
        if (pinyinComparator != null && filteredUsers != null)
            Collections.sort(filteredUsers, pinyinComparator);
        // Guarded because the adapter is created in initViews.
        if (contactAdapter != null) {
            contactAdapter.setItems(filteredUsers);
        }
    }


    /**
     * Uppercases a leading ASCII lowercase letter by subtracting 32, the gap between 'a' and 'A',
     * and swaps it in for the first occurrence of the original first character. For example,
     * "zhang" becomes "Zhang". A leading non-letter is kept, and an empty or null input becomes
     * "#".
     */
    private String capitalizeFirst(String str) {
        if (!TextUtils.isEmpty(str)) {
            char firstChar = str.charAt(0);
            if (firstChar >= 'a' && firstChar <= 'z') {
                firstChar -= 32;
            }
            return str.replaceFirst(String.valueOf(str.charAt(0)), String.valueOf(firstChar));
        } else {
            return "#";
        }
    }

    private void initViews() {
        // The confirm button exists only in group mode; in single mode a row tap returns the
        // contact through onItemClick.
        if (isGroup) {
            setToolbarText(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdd) {
                        List<UserData> users = contactAdapter.getSelectedUsers();
                        Intent intent = new Intent();
                        intent.putExtra("selectUsers", (Serializable) users);
                        // 100 marks an add result and 101 a delete result, so the caller can tell
                        // the two apart from the same "selectUsers" extra.
                        setResult(100, intent);
                        finish();
                    }else if (isDel) {
                        List<UserData> users = contactAdapter.getSelectedUsers();
                        Intent intent = new Intent();
                        intent.putExtra("selectUsers", (Serializable) users);
                        setResult(101, intent);
                        finish();
                    } else {
                        // Neither add nor delete means a new group: the selected ids go to
                        // CreatGroupActivity, and request code 1023 is matched in
                        // onActivityResult.
                        Intent intent = new Intent(SelectFriendsActivity.this, CreatGroupActivity.class);
                        intent.putStringArrayListExtra("selectUsers", new ArrayList<>(contactAdapter.getSelectedIds()));
                        startActivityForResult(intent, 1023);
                    }
                }
            });
        }
        contactList = (RecyclerView) findViewById(R.id.recycler_view);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialogText = (TextView) findViewById(R.id.group_dialog);
        searchInput = (EditText) findViewById(R.id.edit_input);
        sideBar.setTextView(dialogText);
        sideBar.setVisibility(View.VISIBLE);
        contactAdapter = new ContactAdapter(this, isGroup);
        contactAdapter.setOnItemClickListener(this);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        contactList.setAdapter(contactAdapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection gives -1 when no contact starts with the touched letter,
                // and then the list does not move.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    scrollToPosition(contactList, position);
                }
            }
        });

        // Both helpers must exist before onCreate sorts members, which is why onCreate calls
        // initViews before loading.
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs the pending second scroll once the first one has stopped; the flag is
                // cleared first so the middle case does not re-arm it.
                if (scrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollPending = false;
                    scrollToPosition(contactList, scrollTarget);
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters on every keystroke, straight from the current text.
                filterContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadContacts() {
        showProgress(getString(R.string.loading));
        String url = "http://203.0.113.10:1190/kyInf5.1/getAllTlEmployee.shtml";
        Map<String, Object> params = new HashMap<>();
        // The request is keyed by the user's auto id read from UserPrefs.
        params.put("autoId", UserPrefs.getUserString("userAutoId"));
        String json = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                JsonParser<UserData> parser = new JsonParser<>(UserData.class);
                members = parser.parseList(response, "allEmpList");
                // Letters are assigned before sorting, as at every sort in this class.
                assignLetters();
                Collections.sort(members, pinyinComparator);
                // The background thread gets its own copy of the list, so later changes to the
                // members list do not alter what is written.
                final List<UserData> membersToSave = new ArrayList<>(members);
                // Replace the locally cached contacts in the background
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase db = AppDatabase.getDatabase(SelectFriendsActivity.this);
                        // Delete and insert are committed together; if either throws,
                        // setTransactionSuccessful is skipped and endTransaction leaves the
                        // previous cached rows in place.
                        db.beginTransaction();
                        try {
                            db.userDao().deleteAll();
                            db.userDao().insertAll(membersToSave);
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                }).start();
                contactAdapter.clear();
                contactAdapter.addAll(members);
                allUsers.clear();
                // allUsers now refers to the same list as the adapter's data, so an empty search
                // shows exactly these contacts.
                allUsers = members;
                if (isAdd) {
                    // In add mode the current members from "meberList" are handed to the adapter
                    // through setUsers.
                    List<UserData> noAddUsers = (List<UserData>) SelectFriendsActivity.this.getIntent().getSerializableExtra("meberList");
                    contactAdapter.setUsers(noAddUsers);
                }
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }
        };
        handleVolleyError(new JsonPostRequest(url, json, callback));
    }

    /**
     * Gives each member the capitalised pinyin of its Chinese name as its letters value, through
     * PinyinHelper and capitalizeFirst.
     */
    private void assignLetters(){
        for (UserData member : members) {
            String name = member.getEmpCnName();
            String letter = PinyinHelper.getInstance().getPinyin(name);
            member.setLetters(capitalizeFirst(letter));
        }
    }


    @Override
    protected String getAppTitle() {
        return getString(R.string.contacts);
    }

    @Override
    public void onItemClick(int position) {
        // In group mode, taps are not handled here.
        if (!isGroup) {
            final UserData user = contactAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("userData", user);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when group creation, started with request code 1023, reports
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1023) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are read before initViews, because it builds the toolbar button and the
        // adapter from isGroup.
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        isAdd = getIntent().getBooleanExtra("isAdd",false);
        isDel = getIntent().getBooleanExtra("isDel",false);
        initViews();

        // Delete mode lists only the members passed in the intent, with no database or network
        // access; a null or empty extra leaves the list empty.
        if (isDel) {
            setToolbarTitle(getString(R.string.del_contacts));
            members = (List<UserData>) getIntent().getSerializableExtra("meberList");
            if (members != null && members.size() > 0) {
                assignLetters();
                Collections.sort(members, pinyinComparator);
                contactAdapter.clear();
                contactAdapter.addAll(members);
                allUsers.clear();
                allUsers = members;

            }
        } else {
            AppDatabase db = AppDatabase.getDatabase(this);
            // The cache is read synchronously, and the server is contacted only when it holds no
            // contacts.
            members = db.userDao().getAll();
            if (members.isEmpty()) {
                loadContacts();
            } else {
                assignLetters();
                Collections.sort(members, pinyinComparator);
                contactAdapter.clear();
                contactAdapter.addAll(members);
                allUsers.clear();
                allUsers = members;
                if (isAdd) {
                    List<UserData> noAddUsers = (List<UserData>) getIntent().getSerializableExtra("meberList");
                    contactAdapter.setUsers(noAddUsers);
                }
            }
        }
    }


}
