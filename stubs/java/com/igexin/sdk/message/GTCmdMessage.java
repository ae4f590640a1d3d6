// Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK, not served): the result of
// a command; the program reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
