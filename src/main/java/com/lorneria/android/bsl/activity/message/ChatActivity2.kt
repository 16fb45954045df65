package com.lorneria.android.bsl.activity.message

/**
 * A one-to-one chat opened from a group's member list: the same screen as [ChatActivity].
 */
class ChatActivity2 : ChatActivity()
