// Stand-in for an Easemob chat message (a chat service): with no chat server none exists.
package com.easemob.chat;

public class EMMessage {
}
