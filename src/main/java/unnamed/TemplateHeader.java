/*
 * Holds parsed template header fields; strategy and action start null, and the other strings start
 * empty.
 */
package unnamed;

class TemplateHeader{
    String title = "", summary = "", icon = "", groupId = "", strategy, action, alternative = "";
    int groupType = 0, defaultDegrade = 0, expireTime = 0;
}
