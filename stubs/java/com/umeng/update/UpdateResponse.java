// Stand-in for the Umeng update SDK (com.umeng.update): a found update (never produced here).
package com.umeng.update;

public class UpdateResponse {
}
