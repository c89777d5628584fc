/*
 * Base for entities tied to one account. Each new instance records the current account id as a
 * decimal string, so 42 becomes "42".
 */
package com.ralvevan.android.hzbjz.entity;

import com.ralvevan.android.hzbjz.account.AccountManager;
import com.lidroid.xutils.db.annotation.Column;

public abstract class BaseAccountEntity extends BaseEntity {
    @Column(column = ColumnNameDef.ACCOUNT_IDENTITY)
    public String accountString = buildAccountString(AccountManager.getCurrentAccountId());

    public static String buildAccountString(long accountId) {
        return String.valueOf(accountId);
    }
}
