// Stand-in for the Instamojo payment SDK's InstapayListener: the answer of a payment.
package instamojo.library;

public interface InstapayListener {
    void onSuccess(String response);

    void onFailure(int code, String reason);
}
