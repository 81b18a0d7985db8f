/*
 * An info screen whose share buttons each send the same page tag, then start either an ACTION_SEND
 * chooser or an SMS view intent. Its home and info buttons both remove this fragment and show
 * lastFragment again, so the opener must set lastFragment first, as ResponsePressureFragment does.
 * The mentions button hides this screen and stacks a MentionsFragment on the back stack. That
 * fragment is kept in mentionsFragment, which onHiddenChanged clears once this screen is visible
 * again, and which onDestroyView removes if it is still set.
 */
package fr.lansarix.totalgonflage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.at.ATParams;

public class SettingFragment extends Fragment {

    private View fragmentView;
    private Button buttonInfos, buttonHome, buttonMentions;
    private Button buttonFacebook, buttonEmail, buttonSms, buttonTwitter;

    /**
     * Non-null only while the mentions screen stacked from here may still be open; it decides
     * whether onDestroyView removes it.
     */
    private MentionsFragment mentionsFragment;

    /**
     * Public so the opening fragment can assign it; both closing buttons show it again, so it must
     * not be left null.
     */
    public Fragment lastFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container no view exists, initializeUI is skipped, and neither the tag is sent
        // nor any listener bound.
        if (container == null) {
            return null;
        }

        this.fragmentView = inflater.inflate(
                R.layout.activity_setting, container, false);
        this.initializeUI();

        return this.fragmentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again means the mentions screen was closed, so its reference is dropped to keep
        // onDestroyView from removing it again.
        if (hidden == false) {
            this.mentionsFragment = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the mentions screen only if it was still open when this view is destroyed, and
        // not once the activity stops: its fragment manager then takes no more transactions, and
        // at its end it drops the mentions screen itself.
        if (this.mentionsFragment != null && (isDetached() || isRemoving())) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this.mentionsFragment);
            ft.remove(this.mentionsFragment);
            ft.commit();
        }
    }

    public void initializeUI() {
        // Runs on each view creation, so the Infos page tag is sent every time this screen is
        // built, not only once per fragment.
        ATParams atp = new ATParams();
        atp.setPage("Infos::Infos");
        atp.setLevel2("2");
        atp.xt_sendTag();

        this.buttonInfos = (Button) this.fragmentView.findViewById(R.id.buttonParamRecommandation);
        this.buttonHome = (Button) this.fragmentView.findViewById(R.id.buttonHomeRecommandation);
        this.buttonFacebook = (Button) this.fragmentView.findViewById(R.id.buttonFacebook);
        this.buttonEmail = (Button) this.fragmentView.findViewById(R.id.buttonEmail);
        this.buttonSms = (Button) this.fragmentView.findViewById(R.id.buttonSms);
        this.buttonTwitter = (Button) this.fragmentView.findViewById(R.id.buttonTwitter);
        this.buttonMentions = (Button) this.fragmentView.findViewById(R.id.buttonMentions);

        // The info and home buttons run the identical transaction: this fragment is detached and
        // removed, and the screen that opened it is shown again.
        this.buttonInfos.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(SettingFragment.this);
                ft.remove(SettingFragment.this);
                ft.show(lastFragment);
                ft.commit();
            }
        });

        this.buttonHome.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(SettingFragment.this);
                ft.remove(SettingFragment.this);
                ft.show(lastFragment);
                ft.commit();
            }
        });

        this.buttonFacebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ATParams atp = new ATParams();
                atp.setPage("Recommandations::Recommandations");
                atp.setLevel2("2");
                atp.xt_sendTag();

                // The text goes out as a generic plain-text share through a chooser, so the user
                // picks the target app; the Twitter button builds the identical intent.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, "Télécharge gratuitement l'application Total Gonflage pour la pression des pneus. Disponible sur l'App Store & Google Play Store.");
                startActivity(Intent.createChooser(share, "Partager avec..."));
            }
        });

        this.buttonTwitter.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ATParams atp = new ATParams();
                atp.setPage("Recommandations::Recommandations");
                atp.setLevel2("2");
                atp.xt_sendTag();

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, "Télécharge gratuitement l'application Total Gonflage pour la pression des pneus. Disponible sur l'App Store & Google Play Store.");
                startActivity(Intent.createChooser(share, "Partager avec..."));
            }
        });

        this.buttonEmail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ATParams atp = new ATParams();
                atp.setPage("Recommandations::Recommandations");
                atp.setLevel2("2");
                atp.xt_sendTag();

                // A subject extra is added to the body here, and a chooser again lets the user
                // pick the sending app.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Application TOTAL Gonflage");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "J'ai découvert l'application Total Gonflage que je t'invite à télécharger gratuitement ! \n Via App Store & Via Google Play Store \n \n Elle te permettra de connaître la pression idéale pour gonfler tes pneus et te guidera jusqu'à la station TOTAL la plus proche équipée d'une aire de gonflage. \n \n En vérifiant la pression de tes pneus au moins une fois par mois, tu gagneras en sécurité et en économies de carburant. Teste gratuitement l'application et ses nombreux conseils.");
                startActivity(Intent.createChooser(emailIntent, "Envoyer avec..."));
            }
        });

        this.buttonSms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ATParams atp = new ATParams();
                atp.setPage("Recommandations::Recommandations");
                atp.setLevel2("2");
                atp.xt_sendTag();

                // Unlike the other share buttons this starts the intent directly, with no chooser,
                // passing the message as the sms_body extra under the SMS MIME type.
                Intent sms = new Intent(Intent.ACTION_VIEW);
                sms.putExtra("sms_body",
                        "Télécharge comme moi gratuitement l'application Total Gonflage. Des pneus bien gonflés, c'est + d'économies de carburant et + de sécurité. \n App Store & Google Play Store");
                sms.setType("vnd.android-dir/mms-sms");
                startActivity(sms);
            }
        });

        this.buttonMentions.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Follows the same pattern as ResponsePressureFragment's info button: the new
                // screen records this one as lastFragment, and the back stack entry lets system
                // back undo both the add and the hide.
                mentionsFragment = null;
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                MentionsFragment mentions = new MentionsFragment();
                mentions.lastFragment = SettingFragment.this;
                ft.hide(SettingFragment.this);
                SettingFragment.this.mentionsFragment = mentions;
                ft.add(R.id.realtabcontent, mentions);
                ft.addToBackStack(null);
                ft.attach(mentions);
                ft.commit();
            }
        });
    }
}
