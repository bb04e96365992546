/*
 * General exception carrying an optional name, value and payload, all null unless set. The label
 * constructor stores the label as name, the payload constructor stores the payload, and value is
 * set only through setValue.
 */
package app.vvm.error;

public class ErrorDetail extends GeneralException {

    public String name = null;
    public String value = null;
    public Object payload = null;

    public ErrorDetail(int statusCode) {
        super(statusCode);
    }

    public ErrorDetail(int statusCode, long typeId, String label) {
        super(statusCode);
        name = label;
    }

    public ErrorDetail(int statusCode, Object payload) {
        super(statusCode);
        this.payload = payload;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object getPayload() {
        return payload;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
