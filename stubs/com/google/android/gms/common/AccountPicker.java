// Stand-in for Google Play services' AccountPicker: builds the account chooser intent; the screen
// answers with AccountManager.KEY_ACCOUNT_NAME.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public final class AccountPicker {

    private static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // The intent has an action but no package, so any activity that answers the action may
        // open. Google Play services' AccountPicker aims the intent at its own account chooser.
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        intent.putExtra("allowableAccountTypes", allowableAccountTypes);
        intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
        if (selectedAccount != null) {
            intent.putExtra("selectedAccount", selectedAccount);
        }
        if (allowableAccounts != null) {
            intent.putParcelableArrayListExtra("allowableAccounts", allowableAccounts);
        }
        if (descriptionOverrideText != null) {
            intent.putExtra("descriptionTextOverride", descriptionOverrideText);
        }
        if (addAccountAuthTokenType != null) {
            intent.putExtra("authTokenType", addAccountAuthTokenType);
        }
        if (addAccountRequiredFeatures != null) {
            intent.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
        }
        if (addAccountOptions != null) {
            intent.putExtra("addAccountOptions", addAccountOptions);
        }
        Log.i("StandIn", "Google: account chooser types=" + Arrays.toString(allowableAccountTypes));
        return intent;
    }
}
