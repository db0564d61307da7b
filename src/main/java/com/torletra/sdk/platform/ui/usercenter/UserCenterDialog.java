/*
 * Shows the user center as a navigable menu tree in a RecyclerView and launches account actions
 * from its leaves. initViews builds the tree and the adapter. Selecting a row goes through
 * onItemSelected, which calls showItems to descend into groups and then dispatches leaves by
 * numeric type, while dismissDialog climbs back up. Phone binding, password, real name and
 * deletion run as linked chain steps or dialogs, and their result callbacks update the account,
 * patch the matching menu item found by findItemByType and post an adapter refresh through the
 * dialog's handler.
 */
package com.torletra.sdk.platform.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletra.sdk.common.AppContext;
import com.torletra.sdk.common.callback.Callback;
import com.torletra.sdk.common.chain.Chain;
import com.torletra.sdk.common.log.Logger;
import com.torletra.sdk.common.ui.Hud;
import com.torletra.sdk.common.ui.SLAlertDialog;
import com.torletra.sdk.common.util.ResUtil;
import com.torletra.sdk.platform.R;
import com.torletra.sdk.platform.chain.AccountDeleteChain;
import com.torletra.sdk.platform.chain.AccountDeletePolicyChain;
import com.torletra.sdk.platform.chain.BindPhoneNumberChain;
import com.torletra.sdk.platform.chain.CancellationCheckChain;
import com.torletra.sdk.platform.chain.ConfirmNewCodeChain;
import com.torletra.sdk.platform.chain.SetPasswordChain;
import com.torletra.sdk.platform.chain.PhoneChangeChain;
import com.torletra.sdk.platform.chain.PhoneNumberInputChain;
import com.torletra.sdk.platform.chain.PhoneVerifyChain;
import com.torletra.sdk.platform.chain.ResetPasswordSmsChain;
import com.torletra.sdk.platform.chain.VerifyIdentityChain;
import com.torletra.sdk.platform.chain.VerifyCodeChain;
import com.torletra.sdk.platform.common.AccountManager;
import com.torletra.sdk.platform.common.CallbackDispatcher;
import com.torletra.sdk.platform.entity.AccountInfo;
import com.torletra.sdk.platform.entity.AccountStorage;
import com.torletra.sdk.platform.entity.PhoneBindInfo;
import com.torletra.sdk.platform.entity.SLPAccount;
import com.torletra.sdk.platform.framework.callback.UserCenterListener;
import com.torletra.sdk.platform.ui.DialogManager;
import com.torletra.sdk.platform.ui.base.ContentDialog;
import com.torletra.sdk.platform.ui.common.WebViewDialog;
import com.torletra.sdk.platform.ui.login.RealNameAuthDialog;

import java.util.ArrayList;
import java.util.List;

public class UserCenterDialog extends ContentDialog {

    /**
     * The account shown and updated by this dialog; result callbacks write the new phone, password
     * and real-name state back to it.
     */
    public final AccountInfo account;

    public TextView nickNameText;
    public MenuAdapter adapter;

    /**
     * Invisible root of the menu tree; its children form the top-level list, and it is the
     * fallback when showItems receives null.
     */
    public MenuItem rootItem;
    /**
     * The group whose children the list currently shows; it stays null until showItems first runs,
     * which makes dismissDialog fall back to the root.
     */
    public MenuItem currentItem;

    public UserCenterDialog(Context context, AccountInfo account) {
        super(context);
        this.account = account;
    }

    /**
     * Asks for confirmation before switching accounts; the confirm button hands off to
     * LogoutConfirmListener.
     */
    private void showSwitchAccountDialog(View view) {
        SLAlertDialog.newBuilder(getContext())
                .setMessage(getContext().getString(R.string.slp_account_switch_desc))
                .setCancelButton(null, null)
                .setConfirmButton(null, new LogoutConfirmListener(this))
                .build().show();
    }


    /**
     * Labels the password item as update when the account already has a password and as set
     * otherwise; onPasswordResult reuses it to relabel the item after success.
     */
    public final String getPasswordButtonText() {
        return getContext().getString(account.hasPassword() ? R.string.slp_update_password :
                R.string.slp_set_password);
    }

    /**
     * Returns the none label for accounts without real-name verification, and otherwise adult or
     * non-adult according to isAdult.
     */
    public final String getAgeGroupText() {
        if (!account.isRealNamed()) {
            return getContext().getString(R.string.slp_age_group_none);
        }

        return getContext().getString(account.isAdult() ? R.string.slp_age_group_adult :
                R.string.slp_age_group_nonage);
    }

    /**
     * Builds the menu without calling showItems, so the adapter starts on the root's list directly
     * while currentItem stays null.
     */
    public final void initViews() {
        setBackHidden(true);
        setTitle(R.string.slp_user_center);

        nickNameText = findViewById(R.id.tv_nick_name);
        nickNameText.setText(account.getNickName());

        // 用户 ID
        String userId = AccountManager.instance.currentAccount.getChannelUserId();
        ((TextView) findViewById(R.id.tv_user_id)).setText(userId);

        // 切换账号
        findViewById(R.id.btn_account_switch).setOnClickListener(this::showSwitchAccountDialog);

        // 构建列表
        List<MenuItem> itemList = new ArrayList<>();

        // Each item takes its parent and a type that onItemSelected dispatches on, where 0 marks
        // groups and rows with no action; a group's child list is filled after the group is
        // created.
        MenuItem root = new MenuItem(null, 0, null, null, itemList, true);

        List<MenuItem> firstLevelChildren = new ArrayList<>();
        MenuItem firstLevel = new MenuItem(root, 0,
                getContext().getString(R.string.slp_account_query),
                null,
                firstLevelChildren,
                true);
        // The account query group sits at the top level beside customer service (type 1); its
        // children are real name (type 2), account management, privacy policy (type 3) and
        // deletion (type 4).
        itemList.add(firstLevel);


        // 实名信息
        firstLevelChildren.add(new MenuItem(firstLevel, 2,
                getContext().getString(R.string.slp_real_name_info),
                getAgeGroupText(),
                null,
                !account.isRealNamed()));

        // The account management group, nested one level deeper, holds the read-only account type
        // row (type 0), phone binding (type 5) and password (type 6).
        List<MenuItem> children = new ArrayList<>();
        MenuItem secondLevel = new MenuItem(firstLevel, 0,
                getContext().getString(R.string.slp_account_manager),
                null,
                children,
                true);

        firstLevelChildren.add(secondLevel);

        // 官方账号、游客账号
        children.add(new MenuItem(secondLevel, 0,
                getContext().getString(R.string.slp_account_state),
                getContext().getString(account.isGuest() ?
                        R.string.slp_account_type_guest :
                        R.string.slp_account_type_official),
                null,
                false));

        // 手机绑定
        children.add(new MenuItem(secondLevel, 5,
                getContext().getString(R.string.slp_phone_number_bind),
                getContext().getString(account.hasPhoneNumber() ?
                        R.string.slp_sub_title_phone_number_bound :
                        R.string.slp_sub_title_phone_number_unbound),
                null,
                true));

        // 密码
        children.add(new MenuItem(secondLevel, 6,
                getPasswordButtonText(),
                null,
                null,
                true));

        // 隐私协议
        firstLevelChildren.add(new MenuItem(firstLevel, 3,
                getContext().getString(R.string.slp_privacy_policy),
                null,
                null,
                true));

        // 注销账号
        firstLevelChildren.add(new MenuItem(firstLevel, 4,
                getContext().getString(R.string.slp_account_delete),
                null,
                null,
                true));

        // 客服中心
        itemList.add(new MenuItem(root, 1,
                getContext().getString(R.string.slp_customer_service),
                null,
                null,
                true));

        rootItem = root;

        adapter = new MenuAdapter(itemList, this::onItemSelected);

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Depth-first search for the group whose children include currentItem, not the argument
     * itself; it returns null when currentItem is the root or absent. For example, with the
     * account management group current, starting from the root returns the account query group.
     */
    public final MenuItem findParentItem(MenuItem item) {
        if (item.hasChildren()) {
            for (MenuItem child : item.children) {
                if (currentItem == child) {
                    return item;
                }

                MenuItem found = findParentItem(child);

                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Depth-first search for the first item with the given type below the argument, checking each
     * child before its subtree; groups share type 0, so the callers here pass only the single-use
     * action types 2, 5 and 6.
     */
    public final MenuItem findItemByType(MenuItem item, int type) {
        if (item.hasChildren()) {
            for (MenuItem child : item.children) {
                if (type == child.type) {
                    return child;
                }

                MenuItem found = findItemByType(child, type);

                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * A null argument means the root. An item with children replaces the adapter contents and
     * becomes currentItem, with back hidden only at the root; a leaf leaves the list and
     * currentItem unchanged, so the title stays that of the enclosing group.
     */
    public final void showItems(MenuItem item) {
        if (item == null) {
            item = rootItem;
        }

        if (item.hasChildren()) {
            setBackHidden(item.parent == null);

            adapter.items.clear();
            adapter.items.addAll(item.children);
            adapter.notifyDataSetChanged();

            currentItem = item;
        }

        if (currentItem != null) {
            // The root shows the dialog's own title instead of its null title.
            setTitleText(currentItem == rootItem ? getContext().getString(R.string.slp_user_center) :
                    currentItem.title);
        }
    }

    /**
     * showItems runs first so that group rows navigate; rows of type 0 then stop here, and each
     * positive type starts its action.
     */
    public final void onItemSelected(MenuItem item) {
        showItems(item);

        if (item.type <= 0) {
            return;
        }

        switch (item.type) {
            case 1:
                Logger.d("客服中心");

                // Customer service is delegated to the registered listener and does nothing if
                // none is set.
                UserCenterListener callback = CallbackDispatcher.instance.userCenterListener;

                if (callback != null) {
                    callback.showCustomerService();
                }
                break;
            case 2:
                Logger.d("实名认证");

                showRealNameDialog();
                break;
            case 3:
                Logger.d("隐私协议");

                WebViewDialog.showUrl(getContext(),
                        AppContext.getInstance().getInitConfig().getPrivacyPolicyUrl(),
                        ResUtil.getString("slp_privacy_policy"));
                break;
            case 4:
                Logger.d("账号注销");

                // Deletion needs a bound phone because the flow runs against that number. Steps
                // run in order: check, delete, policy, then the identity check. Only the
                // first step is started; each later step is reached through setNext.
                if (account.hasPhoneNumber()) {
                    Context context = getContext();
                    String phoneNumber = account.getPhoneNumber();
                    // The check step gets this dialog's handler; the other steps take only the
                    // context, and the identity step also takes the bound number.
                    CancellationCheckChain checkChain = new CancellationCheckChain(context, handler);
                    Chain<Void> deleteChain = new AccountDeleteChain(context);
                    Chain<Void> policyChain = new AccountDeletePolicyChain(context);
                    VerifyIdentityChain verifyIdentityChain = new VerifyIdentityChain(context, phoneNumber);
                    checkChain.setNext(deleteChain);
                    deleteChain.setNext(policyChain);
                    policyChain.setNext(verifyIdentityChain);
                    checkChain.run(null);
                } else {
                    Hud.showToast(getContext(), R.string.slp_account_unbind_phone_number);
                }

                break;
            case 5:
                Logger.d("手机绑定");

                startPhoneBindFlow();
                break;
            case 6:
                Logger.d("密码修改");

                startPasswordFlow();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slp_dialog_user_center);
        initViews();
    }

    @Override
    public void dismissDialog() {
        // Back navigation climbs one level, for example from the account management list to the
        // account query list, and from there to the root with back hidden; with no current group
        // it shows the root.
        MenuItem target = currentItem == null ? null : findParentItem(rootItem);
        showItems(target);
    }

    /**
     * Runs the SMS step and then the set-password step, which share one DialogManager and the same
     * title. It requires a bound phone, whose number goes into the PhoneBindInfo handed to the
     * first step.
     */
    public final void startPasswordFlow() {
        if (!account.hasPhoneNumber()) {
            Hud.showToast(getContext(), R.string.slp_account_unbind_phone_number);
            return;
        }

        PhoneBindInfo params = new PhoneBindInfo(3);
        params.phoneNumber = account.getPhoneNumber();

        Context context = getContext();
        String title = getPasswordButtonText();
        Callback<Boolean> callback = this::onPasswordResult;
        DialogManager dialogManager = new DialogManager();

        ResetPasswordSmsChain smsChain = new ResetPasswordSmsChain(handler, context, title, dialogManager);
        smsChain.setNext(new SetPasswordChain(handler, context, title, dialogManager, callback));
        smsChain.run(params);
    }

    /**
     * Builds one of two chains that end in PhoneChangeChain. With a bound phone, the steps verify
     * the old number, bind the new one and confirm its code; without one, they take a number input
     * and verify its code. All steps share one DialogManager and title, and PhoneChangeChain
     * receives onPhoneBound as its callback.
     */
    public final void startPhoneBindFlow() {
        boolean hasPhone = account.hasPhoneNumber();
        String title = getContext().getString(
                hasPhone ? R.string.slp_phone_number_update_bind : R.string.slp_phone_number_bind
        );

        Context context = getContext();
        Callback<String> cb = this::onPhoneBound;
        DialogManager manager = new DialogManager();

        PhoneChangeChain changeChain = new PhoneChangeChain(hasPhone, context, cb, manager);
        Chain<PhoneBindInfo> firstChain;
        Chain<PhoneBindInfo> lastChain;

        if (hasPhone) {
            firstChain = new PhoneVerifyChain(handler, context, title, manager);
            Chain<PhoneBindInfo> bindChain = new BindPhoneNumberChain(handler, context, title, manager);
            lastChain = new ConfirmNewCodeChain(handler, context, title, manager);
            firstChain.setNext(bindChain);
            bindChain.setNext(lastChain);
        } else {
            firstChain = new PhoneNumberInputChain(handler, context, title, manager);
            lastChain = new VerifyCodeChain(handler, context, title, manager);
            firstChain.setNext(lastChain);
        }

        // Both branches end at a different final step, so lastChain must point at whichever step
        // runs last in the chosen branch.
        lastChain.setNext(changeChain);

        PhoneBindInfo params = new PhoneBindInfo(2);
        params.phoneNumber = account.getPhoneNumber();

        firstChain.run(params);
    }

    /**
     * A false result changes nothing. On success the account is marked as having a password and
     * the password row's title is recomputed so that it reads update from then on, with the
     * refresh posted to the handler.
     */
    private void onPasswordResult(Boolean success) {
        if (success) {
            account.setHasPassword();
            MenuItem item = findItemByType(rootItem, 6);

            if (item != null) {
                item.title = getPasswordButtonText();
                handler.post(() -> refreshListAfterPassword());
            }
        }
    }

    private void refreshListAfterPassword() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the new number on this dialog's account, the current SLPAccount and the matching
     * saved account entry, using the masked form as the nickname. It then relabels the phone row
     * and posts a refresh of the nickname and the list.
     */
    private void onPhoneBound(String phone) {
        String nickName = phone;

        // Masks the middle four digits, the characters at 3 to 6, for the nickname. Example:
        // "13812345678" becomes "138****5678". Null, empty, or shorter values are used unmasked.
        if (!TextUtils.isEmpty(nickName) && nickName.length() >= 7) {
            nickName = nickName.substring(0, 3) + "****" + nickName.substring(7);
        }

        account.setNickName(nickName);
        account.setPhoneNumber(phone);

        AccountManager accountManager = AccountManager.instance;
        SLPAccount currentAccount = accountManager.currentAccount;

        if (currentAccount != null) {
            // 同步当前账号昵称
            currentAccount.setNickName(nickName);
            currentAccount.setAccount(phone);

            // 同步账号列表
            List<AccountStorage> accountList = accountManager.loadAccounts();

            if (accountList != null && !accountList.isEmpty()) {
                for (AccountStorage item : accountList) {
                    SLPAccount acc = item.getAccount();

                    // Matches by channel user ID ignoring case and stops at the first match; the
                    // list is saved even when no entry matches.
                    if (acc.getChannelUserId().equalsIgnoreCase(currentAccount.getChannelUserId())) {
                        acc.setNickName(nickName);
                        acc.setAccount(phone);
                        break;
                    }
                }

                accountManager.saveAccounts(accountList);
            }
        }

        // hasPhoneNumber is read after setPhoneNumber, so the subtitle reflects the number just
        // stored.
        MenuItem item = findItemByType(rootItem, 5);

        if (item != null) {
            item.subtitle = getContext().getString(account.hasPhoneNumber() ?
                    R.string.slp_sub_title_phone_number_bound :
                    R.string.slp_sub_title_phone_number_unbound);

            handler.post(() -> refreshNickName());
        }
    }

    private void refreshNickName() {
        nickNameText.setText(account.getNickName());
        adapter.notifyDataSetChanged();
    }

    /**
     * Accounts that are already verified get no dialog; otherwise the result arrives through the
     * dialog's callback.
     */
    public final void showRealNameDialog() {
        if (account.isRealNamed()) {
            return;
        }

        RealNameAuthDialog dialog = new RealNameAuthDialog(getContext(), true);
        dialog.callback = type -> onRealNameResult(dialog, type);
        dialog.show();
    }

    private void onRealNameResult(RealNameAuthDialog dialog, Integer type) {
        dialog.dismiss();

        // A type of 0 leaves the account unverified. Any other value marks it verified, with 2
        // meaning adult and other nonzero values meaning not adult, and the real name row then
        // gets the new age label and loses its arrow.
        if (type != 0) {
            account.setRealNamed(true);
            account.setAdult(2 == type);

            MenuItem item = findItemByType(rootItem, 2);

            if (item != null) {
                item.subtitle = getAgeGroupText();
                item.showArrow = false;
                handler.post(() -> refreshListAfterRealName());
            }
        }
    }

    private void refreshListAfterRealName() {
        adapter.notifyDataSetChanged();
    }
}
