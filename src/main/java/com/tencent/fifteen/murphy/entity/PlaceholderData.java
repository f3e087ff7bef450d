package com.tencent.fifteen.murphy.entity;

/**
 * A result that carries no data (the danmu switch answers with none).
 */
public class PlaceholderData {
}
