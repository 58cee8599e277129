// Stand-in for RongCloud IMLib's MessageContent (io.rong.imlib.model): the base of message bodies.
package io.rong.imlib.model;

public abstract class MessageContent {
}
