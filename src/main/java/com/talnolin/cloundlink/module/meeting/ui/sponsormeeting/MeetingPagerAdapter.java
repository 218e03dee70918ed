/*
 * Supplies the meeting's pages to a ViewPager: an optional aux-stream page at position 0, then one
 * RemoteFragment page, then SvcVideoFragment pages, giving participantCount plus one or two pages.
 * refreshMembers compares the new members with the previous full list to classify the change,
 * keeps only video members who are in the conference, resizes the fragment cache and calls
 * notifyDataSetChanged. getItemPosition then uses that classification, rebuildAll and countChanged
 * to keep or recreate each existing page. instantiateItem pushes the current parameters into
 * whatever page the superclass returns.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.bean.meeting.MyTsdkCallInfo;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.constant.ConfConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MeetingPagerAdapter extends FragmentStatePagerAdapter {

    private final int modeAudio = 2;
    private final int modeAdd = 1;
    private final int modeNone = -1;
    private final int modeEmpty = 0;

    private boolean hasAuxPage;
    private int lastCount;

    //非纯音频且在会中的成员列表
    List<Member> members;
    //包含纯音频成员的完整列表
    List<Member> audioMembers;
    //变化类型
    private int changeType = 0;

    /**
     * Fragment cache indexed by position minus one when the aux page is present; the aux page
     * itself lives in auxFragment.
     */
    private Fragment[] fragments;
    private int participantCount;
    private Boolean svcMode;
    private MyTsdkCallInfo callInfo;
    private Member selectedMember;

    //是否需要全部重建页面
    private boolean rebuildAll = false;

    private Fragment auxFragment;

    //页面数量是否变化
    private boolean countChanged = false;


    public MeetingPagerAdapter(@NonNull FragmentManager fm, boolean hasAuxPage,
                               List<Member> members, int participantCount,
                               boolean svcMode, MyTsdkCallInfo callInfo,
                               Member selectedMember) {
        super(fm);
        if (hasAuxPage) {
            // One slot per page, matching getCount.
            fragments = new Fragment[participantCount + 2];
        } else {
            fragments = new Fragment[participantCount + 1];
        }
        audioMembers = new ArrayList<>(members);
        // Copies the full list first, then removes audio-only and not-in-conference members from
        // the caller's list itself.
        Iterator<Member> audioIt = members.iterator();
        while (audioIt.hasNext()) {
            Member member = audioIt.next();
            if (member.getIsAudio() || member.getStatus() != ConfConstant.ParticipantStatus.IN_CONF) {
                audioIt.remove();
            }
        }
        this.members = members;
        this.participantCount = participantCount;
        this.svcMode = svcMode;
        this.hasAuxPage = hasAuxPage;
        this.selectedMember = selectedMember;
        this.callInfo = callInfo;
    }

    public void refreshMembers(boolean hasAux, List<Member> members, int participantCount,
                               boolean svcMode, MyTsdkCallInfo callInfo,
                               Member selectedMember) {
        // A null list leaves all state and pages unchanged.
        if (members == null) {
            return;
        }
        AppLogger.logTagged("SVC Adapter", "refreshMemberListAndPage members.size == "+ members.size()
                + " hasAudioMemberList.size == " + audioMembers.size() + " memberList.size == " + this.members.size());
        // Example: old numbers A,B and new A,B,C gives 1 if C is a video member and 2 if C is
        // audio-only; a new video member ends the scan at once, audio-only ones let it go on.
        if (members.size() > audioMembers.size()) {
            //判断类型其实只考虑正常增加纯音频增加和正常增加的图像两种情况即可
            for (Member member : members) {
                boolean isExist = false;
                for (Member audioMember : audioMembers) {
                    if (member.getNumber().equals(audioMember.getNumber())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    if (member.getIsAudio()) {
                        changeType = 2;
                        continue;
                    }
                    changeType = 1;
                    break;
                }
            }
        } else if (members.size() < audioMembers.size()) {
            // Mirror of the case above: a missing video member gives -1 and stops the scan,
            // missing audio-only members give 2.
            for (Member audioMember : audioMembers) {
                boolean isExist = false;
                for (Member member : members) {
                    if (member.getNumber().equals(audioMember.getNumber())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    if (audioMember.getIsAudio()) {
                        changeType = 2;
                        continue;
                    }
                    changeType = -1;
                    break;
                }
            }
        } else {
            // Once a number is missing the flag stays false, so equal sizes give 2 only when every
            // earlier number is still present, and 0 otherwise.
            boolean isExistAudio = true;
            for (Member audioMember : audioMembers) {
                boolean isExist = false;
                for (Member member : members) {
                    if (member.getNumber().equals(audioMember.getNumber())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist || !isExistAudio) {
                    isExistAudio = false;
                }
            }
            if (isExistAudio) {
                changeType = 2;
            } else {
                changeType = 0;
            }
        }
        // The unfiltered list becomes the next baseline before the caller's list is filtered in
        // place.
        audioMembers = new ArrayList<>(members);
        Iterator<Member> iterator = members.iterator();
        while (iterator.hasNext()) {
            Member member = iterator.next();
            //纯音频或者状态不为入会的都移除掉。
            if (member.getIsAudio() || member.getStatus() != ConfConstant.ParticipantStatus.IN_CONF) {
                iterator.remove();
            }
        }

        // Refilling keeps the list object that getItem handed to page constructors.
        this.members.clear();
        this.members.addAll(members);

        this.participantCount = participantCount;
        this.svcMode = svcMode;
        this.callInfo = callInfo;
        this.selectedMember = selectedMember;
        // Taken before hasAuxPage is overwritten, since getCount below must already use the new
        // value.
        boolean auxChanged = hasAuxPage != hasAux;
        hasAuxPage = hasAux;
        this.countChanged = false;
        // lastCount starts at 0, so the first refresh always counts as a change.
        if(getCount() != lastCount) {
            this.countChanged = true;
        }
        lastCount = getCount();
        Fragment[] newFragments = new Fragment[lastCount];
        //判断是否有辅流
        if (auxChanged) {
            rebuildAll = true;
        } else {
            rebuildAll = false;
            if (fragments.length != lastCount) {
                for (int i = 0; i < lastCount; i++) {
                    if (fragments.length > i) {
                        newFragments[i] = fragments[i];
                    }
                }
            }
        }
        fragments = newFragments;
        notifyDataSetChanged();
    }

    public void setSelectedMember(Member selectedMember) {
        this.selectedMember = selectedMember;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (hasAuxPage) {
            // Example: 3 participants with an aux page give 5 pages: aux, remote and three video
            // pages.
            return participantCount + 2;
        }
        return participantCount + 1;
    }

    @Override
    public Fragment getItem(int position) {
        if ((hasAuxPage && position == 0)) {
            // Created once and reused for the adapter's lifetime, even when rebuildAll recreates
            // the other pages.
            if (auxFragment == null) {
                auxFragment = AuxMeetingFragment.newInstance(callInfo);
            }
            return auxFragment;
        }

        // The RemoteFragment position; with the aux page present position 1 maps to cache index 0.
        if ((hasAuxPage && position == 1) || (!hasAuxPage && position == 0)) {
            int index = position;
            if (hasAuxPage) {
                index--;
            }
            // Any other content of the slot, including null after a resize, is replaced by a new
            // RemoteFragment.
            if (!(fragments[index] instanceof RemoteFragment)) {
                fragments[index] = new RemoteFragment(this.svcMode, this.callInfo,
                        selectedMember, this.members, hasAuxPage);
            }
            return fragments[index];
        }

        if ((hasAuxPage && position > 1) || (!hasAuxPage && position > 0)) {
            int index = position;
            if (hasAuxPage) {
                index--;
            }
            if (!(fragments[index] instanceof SvcVideoFragment)) {
                // Receives the cache index, so with the aux page present position 2 is created
                // with index 1.
                fragments[index] = SvcVideoFragment.Companion.newInstance(this.members, index, this.callInfo);
            }
            return fragments[index];
        }
        return fragments[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Set when the aux page was toggled; every page is then recreated.
        if (rebuildAll) {
            //需要全部重建页面
            return POSITION_NONE;
        }
        // 不可见的fragment不刷新位置
        if (object instanceof LazyLoadFragment) {
            // Hidden lazy pages keep their position; a hidden RemoteFragment still receives a copy
            // of the new parameters.
            if (!((LazyLoadFragment) object).getUserVisibleHint()) {
                if (object instanceof RemoteFragment) {
                    ((RemoteFragment) object).refreshParams(svcMode, callInfo, selectedMember,
                            new ArrayList<>(members), hasAuxPage);
                }
                return POSITION_UNCHANGED;
            }
        }
        // A visible aux page is always kept.
        if (object instanceof AuxMeetingFragment) {
            return POSITION_UNCHANGED;
        }
        if (object instanceof RemoteFragment) {
            RemoteFragment remoteFragment = (RemoteFragment) object;
            List<Member> orgList = remoteFragment.getMemberList();
            // A RemoteFragment that has members is kept, updated only if its list differs, and the
            // aux page is refreshed through onResume; one with a null or empty list is recreated.
            if (orgList != null && !orgList.isEmpty()) {
                if (!orgList.equals(members)) {
                    remoteFragment.refreshParams(svcMode, callInfo, selectedMember,
                            new ArrayList<>(members), hasAuxPage);
                }
                if (auxFragment != null) {
                    //刷新辅流页面
                    auxFragment.onResume();
                }
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }
        if (object instanceof SvcVideoFragment) {
            final List<Member> memberList = ((SvcVideoFragment) object).getWatchMembers();
            switch (changeType) {
                case -1:
                    // 减少图像
                    final HashMap<String, Member> map = new HashMap<>();
                    for (Member member : memberList) {
                        if (!map.containsKey(member.getNumber())) {
                            map.put(member.getNumber(), member);
                        }
                    }
                    int equalCount = 0;
                    for (Member member : members) {
                        if (map.containsKey(member.getNumber())) {
                            equalCount++;
                        }
                    }
                    // A change in page count recreates every visible video page regardless of
                    // overlap.
                    if (countChanged) {
                       return POSITION_NONE;
                    }
                    if (equalCount == map.size()) {
                        return POSITION_UNCHANGED;
                    }
                    return POSITION_NONE;
                case 1:
                    // 增加图像
                    if (memberList.size() < 3) {
                        return POSITION_NONE;
                    }
                    return POSITION_UNCHANGED;
                case 2:
                    // 纯音频变化
                    return POSITION_UNCHANGED;
                default:
                    break;
            }
            // changeType 0, or any value not listed, recreates the page.
            return POSITION_NONE;
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may return an already existing fragment instead of calling getItem, so
        // the current parameters are pushed here as well.
        Object object = super.instantiateItem(container, position);
        if (object instanceof RemoteFragment) {
            RemoteFragment fragment = (RemoteFragment) object;
            fragment.refreshParams(svcMode, callInfo, selectedMember, new ArrayList<Member>(members), hasAuxPage);
        }
        if (object instanceof SvcVideoFragment) {
            SvcVideoFragment fragment = (SvcVideoFragment) object;
            // Video pages receive the filtered list itself rather than a copy.
            fragment.setMembers(members);
        }
        return object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
