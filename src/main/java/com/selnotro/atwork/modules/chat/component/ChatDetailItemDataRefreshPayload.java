/*
 * Two payload markers, PROGRESS and END, for refreshing chat detail item data.
 */
package com.selnotro.atwork.modules.chat.component;

public enum ChatDetailItemDataRefreshPayload {

  PROGRESS,
  END;
}
