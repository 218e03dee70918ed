/*
 * Looks up organization-provided mail server settings for an account by matching the address's
 * domain against the entries for the current organization domain, held in K9.organizationSettings.
 * The status methods each check only the first matching entry and turn which protocol is present,
 * and whether it uses SSL, into small integer codes.
 */
package com.melletix.k9.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.organizationSetting.EmailSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.MapUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.melletix.k9.Account;
import com.melletix.k9.K9;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 邮箱配置的相关帮助类 <br>
 */
public class EmailSettingsHelper {

    /**
     * Returns 1 when the first matching entry has IMAP, else 2 for POP3, else 3 for a non-empty
     * exchange value, and 0 when settings, the address or a match are missing or none of these is
     * set.
     */
    public static int getSetupStatus(Context context, Account account) {
        final int TYPE_IMAP = 1;
        final int TYPE_POP3 = 2;
        final int TYPE_EXCHANGE = 3;

        String emailAddress = account.getEmail();

        if (K9.organizationSettings != null && !TextUtils.isEmpty(emailAddress)) {
            List<EmailSettings> emailSettingsList = findEmailSettings(context, emailAddress);
            if (emailSettingsList != null && !emailSettingsList.isEmpty()) {
                if (emailSettingsList.get(0).imap != null) {
                    return TYPE_IMAP;
                } else if (emailSettingsList.get(0).pop3 != null) {
                    return TYPE_POP3;
                } else if (!StringUtils.isEmpty(emailSettingsList.get(0).exchange)) {
                    return TYPE_EXCHANGE;
                }
            }
        }
        return 0;
    }

    public static List<EmailSettings> getEmailSettings(Context context, String mAddress) {
        return findEmailSettings(context, mAddress);
    }


    //获取邮箱imap或pop3配置的相关信息
    public static int getImapStatus(Context context, Account account) {
        // Returns -1 when there are no settings, no address or no match. For the first match it
        // returns 2 if IMAP uses SSL and 0 if not, otherwise the same pair for POP3, and 2 when
        // neither protocol is set.
        String emailAddress = account.getEmail();

        if (K9.organizationSettings != null && !TextUtils.isEmpty(emailAddress)) {
            List<EmailSettings> emailSettingsList = findEmailSettings(context, emailAddress);

            if (emailSettingsList != null && !emailSettingsList.isEmpty()) {
                if (emailSettingsList.get(0).imap != null) {
                    if (emailSettingsList.get(0).imap.useSsl) {
                        return 2;
                    }
                    return 0;
                } else {
                    if (emailSettingsList.get(0).pop3 != null) {
                        if (emailSettingsList.get(0).pop3.useSsl) {
                            return 2;
                        }
                        return 0;
                    }
                }
                return 2;
            }
        }
        return -1;
    }

    //获取邮箱smtp配置的相关信息
    public static int getSmtpStatus(Context context, Account account) {
        // Returns -1 with no settings, address or match. For the first match it returns 2 if SMTP
        // uses SSL, 0 if it does not, and 2 when no SMTP block is present.
        String emailAddress = account.getEmail();

        if (K9.organizationSettings != null && !TextUtils.isEmpty(emailAddress)) {
            List<EmailSettings> emailSettingsList = findEmailSettings(context, emailAddress);
            if (emailSettingsList != null && !emailSettingsList.isEmpty()) {
                if (emailSettingsList.get(0).smtp != null) {
                    if (emailSettingsList.get(0).smtp.useSsl) {
                        return 2;
                    }
                    return 0;
                }
                return 2;
            }
        }
        return -1;
    }

    public static boolean hasEmailSettings(Context context, Account account) {

        String emailAddress = account.getEmail();
        // True whenever a list comes back, which findEmailSettings gives once settings exist and
        // the address has text after an '@', even if that list is empty.
        return K9.organizationSettings != null && !TextUtils.isEmpty(emailAddress) && getEmailSettings(context, emailAddress) != null;
    }

    @Nullable
    public static List<EmailSettings> findEmailSettings(Context context, String email) {

        // Null means there are no settings or no address; an empty list means settings exist but
        // none fit.
        if (MapUtils.isEmpty(K9.organizationSettings) || TextUtils.isEmpty(email)) {

            return null;
        }

        String domain = "";
        try {

            String[] emailTmp = email.split("@");
            domain = emailTmp[1];

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        List<EmailSettings> emailSettingsList = new ArrayList<>();
        for (OrganizationSettings settings : K9.organizationSettings.values()) {

            // Only organization entries whose domainId equals the current domain id, ignoring
            // case, are searched; with no current domain id nothing matches and the list stays
            // empty.
            String currentDomainId = PersonalShareInfo.getInstance().getCurrentDomainId(context);
            if (!TextUtils.isEmpty(currentDomainId) && settings != null && settings.domainId.equalsIgnoreCase(currentDomainId)) {

                for (EmailSettings emailSettings : settings.emailSettings) {

                    if (emailSettings != null) {
                        if (domain.equalsIgnoreCase(emailSettings.domain)) {

                            emailSettingsList.add(emailSettings);
                        }
                    }
                }

            }

        }


        return emailSettingsList;
    }
}
