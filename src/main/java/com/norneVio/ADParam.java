/*
 * Describes one ad request and tracks its status. Each status method stores one of the STATUS_
 * constants and at once reports the ad to ADManager, which passes it with that status to the
 * game's listener. Nothing checks the order of transitions, so any status may follow any other.
 */
package com.norneVio;

/** One ad that the game asks for: its id, type, position and placement code, and its status. */
public class ADParam {

    public static final int STATUS_LOAD_SUCCESS = 1;
    public static final int STATUS_LOAD_FAIL = 2;
    public static final int STATUS_OPEN_SUCCESS = 3;
    public static final int STATUS_OPEN_FAIL = 4;
    public static final int STATUS_CLOSED = 5;
    public static final int STATUS_CLICKED = 6;

    private final int id;
    private final String type;
    private final String position;
    private final String code;
    /**
     * Starts at 0, which matches none of the STATUS_ constants, until the first status method
     * runs.
     */
    private int status;

    public ADParam(int id, String type, String position, String code) {
        this.id = id;
        this.type = type;
        this.position = position;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getPosition() {
        return position;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatusLoadSuccess() {
        setStatus(STATUS_LOAD_SUCCESS);
    }

    public void setStatusLoadFail() {
        setStatus(STATUS_LOAD_FAIL);
    }

    public void openSuccess() {
        setStatus(STATUS_OPEN_SUCCESS);
    }

    public void openFail() {
        setStatus(STATUS_OPEN_FAIL);
    }

    public void setStatusClosed() {
        setStatus(STATUS_CLOSED);
    }

    public void onClicked() {
        setStatus(STATUS_CLICKED);
    }

    private void setStatus(int status) {
        // Stored before notifying, so the listener, which receives getStatus through ADManager,
        // sees the new value.
        this.status = status;
        ADManager.getInstance().onStatusChanged(this);
    }
}
