/*
 * Shows the company contact list: the signed-in user's own entry as a header row, then every
 * employee sorted by pinyin, with a search box and an A–Z side bar. onCreate builds the views,
 * then fills the list from the local database, or from the server when the user table is empty.
 * The server path also replaces the stored user and group tables on a background thread. Typing
 * filters allUsers into the adapter, and touching a side-bar letter scrolls to that letter's first
 * row. Tapping a contact returns it as a result when the screen was opened for picking, otherwise
 * opens its detail page.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.adapter.ContactsAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.ImageLoader;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.pinyin.PinyinComparator;
import com.galrorio.smartsteward.util.pinyin.PinyinHelper;
import com.galrorio.smartsteward.util.pinyin.SideBar;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {
    /**
     * The last loaded contact list; assignLetters and both load paths work on it, and after
     * loading it is also what allUsers points to.
     */
    private List<UserData> users;

    private EditText inputEdit;
    private RecyclerView recyclerView;

    private TextView groupDialog;
    private SideBar sideBar;

    /**
     * True when the caller passed "isSelectOne"; the header row is then hidden and a tapped
     * contact is returned to the caller instead of opening a detail page.
     */
    private boolean selectOnly;

    private ContactsAdapter adapter;

    /**
     * Set when a side-bar jump targets a row below the visible ones; the scroll listener then runs
     * scrollListToPosition once more after scrolling stops, for targetPosition.
     */
    private boolean pendingScroll;
    private int targetPosition;

    private PinyinHelper pinyinHelper;
    private PinyinComparator pinyinComparator;
    /**
     * The full unfiltered list; once contacts load it is the same list object as users, and
     * filterContacts reads from it.
     */
    private List<UserData> allUsers=new ArrayList<>();
    /**
     * The list last handed to the adapter by filterContacts; for an empty keyword it is allUsers
     * itself.
     */
    private List<UserData> filteredUsers;

    @Override
    protected String getAppTitle() {
        return getString(R.string.contacts);
    }

    /**
     * Scrolls so that the row at layout position position ends up at the top of the list. For
     * example, with rows 5 to 12 on screen, a target of 8 is on screen, so the list moves up by
     * the top of the fourth visible child. A target of 20 is below the screen, so it is scrolled
     * into view first and aligned later by the idle listener. A target above the screen is only
     * scrolled into view.
     */
    private void scrollListToPosition(RecyclerView listView, int position) {
        //拿到当前屏幕可见的第一个position跟最后一个postion
        int firstItem = listView.getChildLayoutPosition(listView.getChildAt(0));
        int lastItem = listView.getChildLayoutPosition(listView.getChildAt(listView.getChildCount() - 1));

        // 如果跳转的位置在第一个position之前，则用smoothScrollToPosition()平滑滚动到该位置
        if (position < firstItem) {
            listView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 要跳转的位置在可见范围内，则滚动到该项的顶部
            int distance = position - firstItem;
            // The child index is checked so getChildAt never returns null for a row that is no
            // longer attached.
            if (distance >= 0 && distance < listView.getChildCount()) {
                listView.smoothScrollBy(0, listView.getChildAt(distance).getTop());
            }
        } else {
            // 要跳转的位置在最后一个可见项之后，先用smoothScrollToPosition()平滑滚动到该位置
            listView.smoothScrollToPosition(position);
            // 然后设置标志位，滚动停止后再对齐到该项
            pendingScroll = true;
            // Remembered so the scroll listener can repeat this call with the same target once the
            // smooth scroll has stopped.
            targetPosition = position;
        }
    }

    /**
     * Rebuilds the shown list for keyWord and hands it to the adapter. A user matches if the
     * Chinese name contains the keyword anywhere, or if its pinyin search form starts with it. An
     * empty keyword shows every contact. The result is always re-sorted, so with an empty keyword
     * allUsers itself is sorted in place.
     */
    private void filterContacts(String keyWord) {
        filteredUsers=new ArrayList<>();

        if (TextUtils.isEmpty(keyWord)) {
            filteredUsers = allUsers;
        } else {
            filteredUsers.clear();
            if(allUsers!=null) {
                for (UserData user : allUsers) {
                    String userName = user.getEmpCnName();
                    if (userName.indexOf(keyWord) != -1 ||
                            pinyinHelper.convertForSearch(userName).startsWith(keyWord)) {
                        filteredUsers.add(user);
                    }

                }
            }else {
                filteredUsers=new ArrayList<UserData>();
            }
        }

        // 根据a-z进行排序
        if(pinyinComparator!=null && filteredUsers!=null) {
            // The null checks let this run before the comparator or the list exist, for example if
            // text changes before loading finishes.
            Collections.sort(filteredUsers, pinyinComparator);
        }
        if(adapter!=null) {
            adapter.setContacts(filteredUsers);
        }
    }

    /**
     * Returns the pinyin string with its first character upper-cased when that character is an
     * ASCII letter a–z, so "zhangsan" becomes "Zhangsan". An empty or null string gives "#".
     * Subtracting 32 maps 'a'..'z' onto 'A'..'Z'.
     */
    private String capitalizeInitial(String convert) {
        if (!TextUtils.isEmpty(convert)) {
            char initial = convert.charAt(0);
            char upperInitial = initial;
            if (initial >= 'a' && initial <= 'z') {
                upperInitial = (char) (initial - 32);
            }
            convert = convert.replaceFirst(String.valueOf(initial), String.valueOf(upperInitial));
            return convert;
        } else {
            return "#";
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        groupDialog = (TextView) findViewById(R.id.group_dialog);
        inputEdit = (EditText) findViewById(R.id.edit_input);

        sideBar.setTextView(groupDialog);
        sideBar.setVisibility(View.VISIBLE);

        adapter = new ContactsAdapter(this);
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        // The single header row shows the signed-in user, taken from the stored preferences. Its
        // name and avatar open the user's own info page, and its group link opens the group list.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View headerView=LayoutInflater.from(parent.getContext()).inflate(R.layout.header_contacts, parent, false);
                // In pick mode the header is gone, so the user cannot pick themselves.
                if (selectOnly) {
                    headerView.setVisibility(View.GONE);
                }
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {
                // A holder is built on every bind only to look up the header's child views.
                ContactViewHolder holder=new ContactViewHolder(headerView);
                String empSelf=UserPrefs.getUserString("userCnName");
                String portraitUri=UserPrefs.getUserString("empImageHead");
                ImageLoader.loadRoundedImage(getApplicationContext(),portraitUri,holder.avatar,10);
                holder.nameView.setText(empSelf);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(ContactsActivity.this,UserInfoActivity.class);
                        startActivity(intent);
                    }
                });
                holder.groupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ContactsActivity.this, GroupListActivity.class));
                    }
                });
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no contact starts with that letter; the jump
                // is then skipped.
                if (position != -1) {
                    // The adapter position counts contacts only, so the header rows are added to
                    // get the RecyclerView layout position.
                    scrollListToPosition(recyclerView, position + adapter.getHeaderCount());
                }
            }
        });

        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = PinyinComparator.getInstance();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // pendingScroll is cleared before the second call, so it does not loop. That call
                // only aligns, because the target is now on screen.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false;
                    scrollListToPosition(ContactsActivity.this.recyclerView, targetPosition);
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, using the whole current text.
                filterContacts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    class ContactViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private ImageView avatar;
        private TextView nameView,groupView;
        public ContactViewHolder(View itemView) {
            super(itemView);
            itemLayout= (RelativeLayout) itemView.findViewById(R.id.contact_me_item);
            avatar = (ImageView) itemView.findViewById(R.id.contact_me_img);
            nameView= (TextView) itemView.findViewById(R.id.contact_me_name);
            groupView= (TextView) itemView.findViewById(R.id.contact_group);

        }
    }
    /**
     * Fetches all employees and groups for the stored "userAutoId" and shows a progress dialog.
     * The callback's hideLoading closes the dialog. On success the sorted users go to the adapter
     * and to allUsers, and both tables are rewritten in the database.
     */
    private void loadContacts() {
        showProgress(getString(R.string.loading));

        String userAutoId=UserPrefs.getUserString("userAutoId");
        Map<String ,Object> params=new HashMap<>();
        params.put("autoId",userAutoId);

        String requestBody=JsonPostRequest.buildParams(params,true,this);

        ResultCallback<String> callback=new ResultCallback<String>(this){
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String responseUrl, String responseInfo) {
                super.onSuccess(responseUrl, responseInfo);
                //返回的所有用户信息
                JsonParser<UserData> parser = new JsonParser<>(UserData.class);
                JsonParser<GroupInfo> parser2=new JsonParser<>(GroupInfo.class);

                // Both lists come from the same response, under the keys "allEmpList" and
                // "allGroupList".
                users = parser.parseList(responseInfo, "allEmpList");
                final List<GroupInfo> groups=parser2.parseList(responseInfo,"allGroupList");

                assignLetters();
                Collections.sort(users,pinyinComparator);
                // The background insert gets its own copy, so later in-place sorting of users
                // (through allUsers in filterContacts) cannot change the list while it is being
                // written.
                final List<UserData> usersToSave=new ArrayList<>(users);
                //数据库初始化
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppDatabase database= AppDatabase.getDatabase(ContactsActivity.this);
                        // The deletes and inserts share one transaction. If any step throws,
                        // endTransaction runs without setTransactionSuccessful and the old rows
                        // are kept.
                        database.beginTransaction();
                        try {
                            database.userDao().deleteAll();
                            database.groupInfoDao().deleteAll();
                            database.userDao().insertAll(usersToSave);
                            database.groupInfoDao().insertAll(groups);
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    }
                }).start();
                adapter.clear();
                adapter.addAll(users);
                allUsers.clear();
                // From here allUsers and users are the same list, so the empty-keyword filter
                // shows exactly what was loaded.
                allUsers=users;
            }
        };
        JsonPostRequest request=new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getAllTlEmployee.shtml",requestBody,callback);
        sendRequest(request);
    }

    /**
     * Gives each user the pinyin of their Chinese name with its first letter upper-cased. The
     * pinyin comparator and the side bar sections rely on this value, so it must run before
     * sorting.
     */
    private void assignLetters() {
        for (UserData user : users) {
            String userName = user.getEmpCnName();
            String letters = PinyinHelper.getInstance().convert(userName);
            user.setLetters(capitalizeInitial(letters));
        }
    }

    @Override
    public void onItemClick(int position) {
        // position is the adapter's item position, which does not count the header.
        UserData user = adapter.getItem(position);
        // In pick mode the chosen contact goes back under "userData" with RESULT_OK and this
        // screen closes.
        if (selectOnly) {
            Intent intent = new Intent();
            intent.putExtra("userData", user);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent=new Intent(this, FriendDetailActivity.class);
            intent.putExtra("userData", user);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectOnly = getIntent().getBooleanExtra("isSelectOne", false);

        initViews();

        // The cached table decides the path: if it is empty, contacts come from the server;
        // otherwise the stored rows are shown without a network call.
        users= AppDatabase.getDatabase(this).userDao().getAll();
        if (users.isEmpty()) {
            loadContacts();
        } else {
            // Same steps as the server success path: letters first, then sort, then fill the
            // adapter and allUsers.
            assignLetters();
            Collections.sort(users, pinyinComparator);
            adapter.clear();
            adapter.addAll(users);
            allUsers.clear();
            allUsers=users;
        }
    }
}
