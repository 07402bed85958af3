package com.valnonor.sdk.Fragment;

/**
 * 任务: the game's events (ActivityFragment), the only list in the SDK of things for a player to take
 * part in.
 */
public class TaskFragment extends ActivityFragment {
}
