package com.fz.yizhen.bean;

/**
 * Tracking result of a shipment; only the type of LogisticsCallback, whose convertSuccess parses nothing, so no
 * caller reads a member.
 */
public class LogisticsResponse {
}
