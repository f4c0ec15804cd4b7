/*
 * Builds the inbox list for the signed-in player from the Play Games API. On each start or
 * invitation update, invitations load first and turn-based matches second, in nested callbacks.
 * The combined result replaces the contents of the shared items list that backs InboxAdapter. Rows
 * are Invitation or TurnBasedMatch objects, and both getView and onItemClick index into items by
 * position, so the list and the adapter must keep using the same object. Taps dispatch by item
 * type to the activity's multiplayer handler, and the quick-match button and back key hand off to
 * the activity.
 */
package com.nornevia.wordhunt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.navigation.NavigationHelper.Screen;
import com.nornevia.wordhunt.ui.AnimationClickListener;
import com.nornevia.wordhunt.ui.LanguageItem;
import com.nornevia.wordhunt.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in player's invitations and challenges. A tap joins an invitation's game,
 * plays a challenge or shows its score screen.
 */
public class InboxFragment extends Fragment implements NavigationListener, ConnectionListener,
        View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Passed to loadMatchesByStatus, whose response splits matches into my-turn, their-turn and
     * completed buffers; load() appends them in that order, so matches needing the player's move
     * come right after the invitations.
     */
    private static final int[] MATCH_TURN_STATUSES = {TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN,
            TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE};

    /**
     * Set in onCreateView by casting the host activity, so this fragment only works inside
     * WordHuntActivity. It must be set before InboxAdapter is built, because the adapter uses it
     * as its context.
     */
    private WordHuntActivity wordhunt;
    private TextView emptyText;
    // Each item is an Invitation or a TurnBasedMatch.
    private List<Object> items = new ArrayList<Object>();
    /**
     * Built over items itself, so the adapter's count and rows follow whatever items holds. For
     * that reason showItems must change items in place and never assign a new list.
     */
    private ArrayAdapter<Object> inboxAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Assigned first because InboxAdapter's constructor and the quick-match listener both read
        // it.
        wordhunt = (WordHuntActivity) getActivity();

        View result = inflater.inflate(R.layout.fragment_inbox, container, false);
        emptyText = (TextView) result.findViewById(R.id.inbox_text_empty);
        inboxAdapter = new InboxAdapter();
        ListView inboxList = (ListView) result.findViewById(R.id.inbox_list);
        inboxList.setAdapter(inboxAdapter);
        // Clicks arrive in onItemClick with positions that index items directly.
        inboxList.setOnItemClickListener(this);
        // The button's clicks go through AnimationClickListener, which is given this fragment and
        // the activity's sounds; onClick then matches the button id.
        result.findViewById(R.id.inbox_button_quickmatch).setOnClickListener(
                new AnimationClickListener(this, wordhunt.getSounds()));
        return result;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reloading on every start refreshes the rows when the player comes back from a game or
        // score screen.
        load();
    }

    /**
     * Loads the invitations, then the matches, and shows both in one list.
     */
    private void load()
    {
        // When signed out, nothing is requested, and items keeps whatever it held after the
        // previous load.
        if (!wordhunt.isSignedIn())
            return;

        final GoogleApiClient client = wordhunt.getGameHelper().getApiClient();
        // The match request is only issued from inside this callback, so both results end up in
        // one list and showItems runs once per load.
        Games.Invitations.loadInvitations(client).setResultCallback(
                new ResultCallback<Invitations.LoadInvitationsResult>()
                {
                    @Override
                    public void onResult(Invitations.LoadInvitationsResult result)
                    {
                        // Final so the inner match callback can keep appending to it after this
                        // callback has returned.
                        final List<Object> loaded = new ArrayList<Object>();
                        InvitationBuffer invitations = result.getInvitations();
                        for (int i = 0; i < invitations.getCount(); i++)
                            loaded.add(invitations.get(i));
                        // The activity's invitation flag reflects invitations alone and is set
                        // before any match arrives.
                        wordhunt.setHasInvitations(!loaded.isEmpty());

                        Games.TurnBasedMultiplayer.loadMatchesByStatus(client, MATCH_TURN_STATUSES)
                                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>()
                                {
                                    @Override
                                    public void onResult(TurnBasedMultiplayer.LoadMatchesResult result)
                                    {
                                        LoadMatchesResponse matches = result.getMatches();
                                        // Appended after the invitations, giving the row order
                                        // invitations, my turn, their turn, completed. For
                                        // example, two invitations and one my-turn match put the
                                        // match at position 2.
                                        addMatches(loaded, matches.getMyTurnMatches());
                                        addMatches(loaded, matches.getTheirTurnMatches());
                                        addMatches(loaded, matches.getCompletedMatches());
                                        showItems(loaded);
                                    }
                                });
                    }
                });
    }

    private void addMatches(List<Object> target, TurnBasedMatchBuffer matches)
    {
        // Appends each match in buffer order to the end of target.
        for (int i = 0; i < matches.getCount(); i++)
            target.add(matches.get(i));
    }

    private void showItems(List<Object> loaded)
    {
        // Cleared and refilled rather than replaced, because the adapter was built over this same
        // list.
        items.clear();
        items.addAll(loaded);
        inboxAdapter.notifyDataSetChanged();
        // The empty message shows only when both loads returned nothing.
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position maps straight into items because the adapter renders items in the same order.
        Object item = items.get(position);
        if (item instanceof Invitation)
        {
            Invitation invitation = (Invitation) item;
            // Real-time invitations go to the multiplayer handler directly. Any other type is
            // accepted as a turn-based match, and the handler receives the InitiateMatchResult
            // once the API replies.
            if (invitation.getInvitationType() == Invitation.INVITATION_TYPE_REAL_TIME)
            {
                wordhunt.getMultiPlayerHandler().acceptInvitation(invitation);
            }
            else
            {
                Games.TurnBasedMultiplayer.acceptInvitation(wordhunt.getGameHelper().getApiClient(),
                        invitation.getInvitationId()).setResultCallback(
                        new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
                        {
                            @Override
                            public void onResult(TurnBasedMultiplayer.InitiateMatchResult result)
                            {
                                wordhunt.getMultiPlayerHandler().acceptChallenge(result);
                            }
                        });
            }
        }
        else
        {
            // Back from the match's score screen returns here.
            wordhunt.getNavigation().setBackAction(Screen.SCORE, Screen.INBOX);
            // Every non-invitation item that load() adds is a TurnBasedMatch, so the cast holds
            // for all rows.
            wordhunt.getMultiPlayerHandler().showMatch((TurnBasedMatch) item);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the quick-match button is wired to this listener; any other id is ignored.
        if (v.getId() == R.id.inbox_button_quickmatch)
            wordhunt.multiplayerQuickInitiate();
    }

    @Override
    public void invitationUpdate(boolean inviteAvailable)
    {
        // The flag is ignored: any update reloads both invitations and matches.
        load();
    }

    @Override
    public void onBackPressed()
    {
        // Back from the inbox always leads to the title screen.
        wordhunt.navigateToTitle();
    }

    /**
     * One row per item: the other player's name, the language flag, what it is and how long ago.
     */
    private class InboxAdapter extends ArrayAdapter<Object>
    {
        public InboxAdapter()
        {
            // Passing items makes it the adapter's backing list, which is why showItems edits it
            // in place.
            super(wordhunt, R.layout.fragment_inbox_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View rowView = convertView;
            // Recycled rows are reused as they are. Every field below is overwritten, so no stale
            // text survives.
            if (rowView == null)
            {
                LayoutInflater inflater = (LayoutInflater) wordhunt
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.fragment_inbox_item, parent, false);
            }

            Object item = items.get(position);
            // Starts null, so a match in which every participant is the signed-in player shows no
            // name.
            String name = null;
            int variant;
            int status;
            long timestamp;
            if (item instanceof Invitation)
            {
                Invitation invitation = (Invitation) item;
                name = invitation.getInviter().getDisplayName();
                variant = invitation.getVariant();
                status = R.string.inbox_status_invitation;
                timestamp = invitation.getCreationTimestamp();
            }
            else
            {
                TurnBasedMatch match = (TurnBasedMatch) item;
                // Keeps the last participant whose player id differs from the signed-in player's.
                // With several opponents, the name shown is the final one in participant order.
                for (Participant p : match.getParticipants())
                {
                    if (!p.getPlayer().getPlayerId().equals(wordhunt.getPlayerId()))
                        name = p.getDisplayName();
                }
                variant = match.getVariant();
                // Any match status other than active counts as finished, whatever its turn status;
                // only active matches are split into my turn and their turn.
                if (match.getStatus() != TurnBasedMatch.MATCH_STATUS_ACTIVE)
                    status = R.string.inbox_status_finished;
                else if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN)
                    status = R.string.inbox_status_myturn;
                else
                    status = R.string.inbox_status_theirturn;
                // Matches show the time since their last update; invitations show the time since
                // creation.
                timestamp = match.getLastUpdatedTimestamp();
            }

            ((ImageView) rowView.findViewById(R.id.inbox_item_image_flag)).setImageResource(
                    LanguageItem.getFlagResource(LanguageItem.getLanguageCode(variant)));
            ((TextView) rowView.findViewById(R.id.inbox_item_text_name)).setText(name);
            ((TextView) rowView.findViewById(R.id.inbox_item_text_status)).setText(status);
            ((TextView) rowView.findViewById(R.id.inbox_item_text_time)).setText(
                    TimeHelper.timeSince(timestamp, wordhunt));
            return rowView;
        }
    }
}
