package com.torrevan.baselib.reflex;

/**
 * Receiver of a third-party user's profile (no channel hands one out yet).
 */
public interface IThirdPartUserInfo {
}
