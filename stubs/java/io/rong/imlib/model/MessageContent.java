// Stand-in for io.rong.imlib.model.MessageContent (RongCloud IM library, not served): the body
// of a message.
package io.rong.imlib.model;

public abstract class MessageContent {
}
