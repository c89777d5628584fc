/*
 * Declares an empty class that has no members at all.
 */
package com.ralvevan.android.hzbjz.request;

public class EmptyRequest {
}
