/*
 * Request builder whose qpwd goes to the string map only, so setSignedQpwd leaves the JSON body
 * without qpwd.
 */
package unnamed;

public class PwdParams extends RequestParams {
	@Override
	public void setQpwd(String qpwd) {
		params.put("qpwd", qpwd);
	}
}
