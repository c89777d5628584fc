/*
 * Shared column names and query words. BaseEntity implements this interface, so every entity can
 * use these names unqualified in @Column annotations and JSON keys. EQUAL and IN are operators
 * rather than columns, and USER_NAME maps to the column "name".
 */
package com.ralvevan.android.hzbjz.entity;

public interface ColumnNameDef {
    String ID = "_id";
    String USER_ID = "userId";
    String CHAT_ID = "chatId";
    String CLASS_ID = "classId";
    String DRAFT_ID = "draftId";
    String TYPE = "type";

    String EQUAL = "=";
    String IN = "in";

    String ACCOUNT_IDENTITY = "accountIdentity";

    String FIRST_FEED_ID = "firstFeedId";
    String COMPLAIN_ID = "complainingId";
    String QUESTION_ID = "questionId";

    String OWNER = "owner";

    String CREATE_AT = "createAt";
    String REAL_CREATE_AT = "realCreateAt";

    String MESSAGE_ID = "messageId";
    String MESSAGE_DATE = "messageDate";
    String PUBLISH_STATUS = "publishStatus";

    String COIN = "coin";

    String TOP = "top";

    String USER_NAME = "name";

    String VERSION = "v";
}
