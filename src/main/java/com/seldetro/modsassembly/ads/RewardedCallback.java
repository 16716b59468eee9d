package com.seldetro.modsassembly.ads;

/**
 * onRewarded fires only after a granted reward; onAdFailed covers every early exit and load
 * failure.
 */
public interface RewardedCallback {
    void onRewarded();   // Khi người dùng nhận thưởng

    void onAdFailed();   // Khi quảng cáo không hiển thị hoặc lỗi
}
