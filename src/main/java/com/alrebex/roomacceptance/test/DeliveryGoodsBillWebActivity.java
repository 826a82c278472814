package com.alrebex.roomacceptance.test;

/**
 * 电子签章等单据网页：与 WebViewActivity 相同，extras "url"、"filename"；"isDzqz" 标明电子签章页面。
 */
public class DeliveryGoodsBillWebActivity extends WebViewActivity {
}
