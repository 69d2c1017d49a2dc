package com.aloha.base;

/**
 * Base class of the events posted on the app's EventBus.
 */
public class BaseEvent {
}
