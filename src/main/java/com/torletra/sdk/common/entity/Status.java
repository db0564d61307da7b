/*
 * Account status parsed from JSON into four optional groups: activation, analytics registration,
 * pending deletion and real-name verification. Activation and RealName share Base's numeric
 * status, message and title. Each group turns raw fields into booleans by comparing them with 1,
 * or, for deletion, by checking that the date is non-empty.
 */
package com.torletra.sdk.common.entity;

import android.text.TextUtils;

import com.torletra.sdk.common.json.JsonClass;
import com.torletra.sdk.common.json.JsonProperty;

public class Status {
  @JsonProperty(key = "activation_code")
  private Activation activation;

  @JsonProperty(key = "ad")
  private Analysis analysis;

  @JsonProperty(key = "cancellation")
  private Destroy destroy;

  @JsonProperty(key = "real_name")
  private RealName realName;

  public Activation getActivation() {
    return activation;
  }

  public Analysis getAnalysis() {
    return analysis;
  }

  public Destroy getDestroy() {
    return destroy;
  }

  public RealName getRealName() {
    return realName;
  }

  @JsonClass
  public static class Activation extends Base {
    public boolean isActivated() {
      return 1 == status;
    }

    @Override
    public String toString() {
      return "{"
          + "status=" + status
          + ", title='" + getTitle() + '\''
          + ", message='" + getMessage() + '\''
          + '}';
    }
  }

  @JsonClass
  public static class Analysis {
    @JsonProperty(key = "register_status")
    private int registerStatus;

    public boolean isRegistered() {
      return 1 == registerStatus;
    }

    @Override
    public String toString() {
      return "{registerStatus=" + registerStatus + '}';
    }
  }

  @JsonClass
  public static class Destroy {
    @JsonProperty(key = "cancellation_time")
    private String holdExpireDate;

    public String getHoldExpireDate() {
      return holdExpireDate;
    }

    /**
     * A non-empty cancellation time means deletion is pending; null or empty means it is not.
     */
    public boolean isDeleting() {
      return !TextUtils.isEmpty(holdExpireDate);
    }

    @Override
    public String toString() {
      return "{holdExpireDate=" + holdExpireDate + '}';
    }
  }

  @JsonClass
  public static class RealName extends Base {
    @JsonProperty(key = "skip_status")
    private int skipStatus;

    public boolean isRealNamed() {
      return 1 == status;
    }

    /**
     * Inverted flag: a skip status of 1 makes real-name verification optional, and any other
     * value, including 0, makes it required.
     */
    public boolean isRequired() {
      return 1 != skipStatus;
    }

    @Override
    public String toString() {
      return "{"
          + "skipStatus=" + skipStatus
          + ", title='" + getTitle() + '\''
          + ", message='" + getMessage() + '\''
          + '}';
    }
  }

  @JsonClass
  public static class Base {
    /**
     * Public so subclasses read it directly; 1 means activated for Activation and verified for
     * RealName.
     */
    @JsonProperty(key = "status")
    public int status;

    @JsonProperty(key = "msg")
    private String message;

    @JsonProperty(key = "title")
    private String title;

    public String getMessage() {
      return message;
    }

    public String getTitle() {
      return title;
    }
  }
}
