/*
 * Shows a fixed legal-notice page inside a WebView and lets the user leave it to return to
 * whatever fragment opened it. onCreateView inflates the layout into fragmentView and immediately
 * calls initializeUI, which relies on that field being set. initializeUI sends an ATParams tag,
 * renders an HTML string built in code, and wires two buttons. Both buttons run the same
 * transaction: this fragment is detached and removed, and lastFragment is shown again. Nothing is
 * kept between openings; each new view rebuilds the page from the literal.
 */
package fr.lansarix.totalgonflage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.at.ATParams;

/**
 * Reads no arguments bundle and restores no saved state; apart from lastFragment, everything it
 * shows comes from its layout and the HTML literal in initializeUI.
 */
public class MentionsFragment extends Fragment {
	
	/**
	 * Root of the inflated layout. initializeUI finds every child through it, so it must be
	 * assigned before that method runs.
	 */
	private View fragmentView;
	/**
	 * Receives the literal HTML; no method other than initializeUI reads it.
	 */
	private WebView webView;
	
	/**
	 * Both buttons are found in the layout and get identical handlers. They are protected, so
	 * same-package code or subclasses can reach them.
	 */
	protected Button buttonParam;
	protected Button buttonBack;
	
	/**
	 * Fragment brought back with show() when either button is tapped. Nothing in this class
	 * assigns it, so the code that adds this fragment must set it before the user can tap a
	 * button.
	 */
	protected Fragment lastFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager inserts the returned view into the
		// container itself. Passing container still lets the layout's root resolve its layout
		// parameters.
		fragmentView = inflater.inflate(R.layout.activity_mention, container, false);
		// Must follow the inflate, because initializeUI reads its children through fragmentView
		// and would fail on a null root.
		initializeUI();

		return fragmentView;
	}
	
	/**
	 * Runs once for each view creation. A fragment whose view is recreated sends the tag again and
	 * registers fresh listeners on the new buttons.
	 */
	public void initializeUI()
	{
		// A fresh ATParams is built on every call with a fixed page name and level2 value, and
		// then xt_sendTag is called. This happens before any view lookup.
		ATParams atp = new ATParams();
		atp.setPage("Mentions_legales::Mentions_legales");
		atp.setLevel2("2");
		atp.xt_sendTag();
		
		// If the id is missing from activity_mention, findViewById yields null and the
		// loadDataWithBaseURL call below throws.
		webView = (WebView) fragmentView.findViewById(R.id.webViewMention);
		// Styling is inline: body text at 12px Arial, justified paragraphs, and paragraphs of
		// class title left-aligned at 13px bold, which gives the numbered headings their look.
		// Section numbers 1 to 10 are typed into the text, so inserting a section means
		// renumbering the ones after it by hand. The accented letters, typographic quotes and
		// symbols sit directly in the Java string rather than as HTML entities.
		String html = "<html><head>" + 
				"<style type=\"text/css\">" + 
				"body{font-size:12px;font-family:Arial}" +
				"p{text-align:justify}" +
				"p.title{text-align:left;font-size:13px;font-weight:bold}" +
				"</style></head>" +
				"<body>" + 
				"<p class=\"title\">1.Société éditrice de l’application </p><strong>Société éditrice de l’application</strong></br>"+
				"SOCIETE EXEMPLE.</br>"+
				"1, rue Exemple 00000 Ville – France<br/>"+
				"SIREN 000 000 000 RCS VILLE</br>"+
				"Tel : 0100 000 000</br>"+
				"<p><strong>Direction de la publication : </strong><br/>"+
				"SOCIETE EXEMPLE</p>"+
				"<strong>Conception et réalisation : </strong><br/>"+
				"SOCIETE EXEMPLE - MS/SMR/ICM<br/>"+
				"Agence PIXELIA – <a href=\"http://www.agence.example\" target=\"_blank\">www.agence.example</a> - 01 00 00 00 01"+
				"<p><strong>L’hébergement de cette application est assuré par : </strong><br/>SOCIETE EXEMPLE</p>"+
				"<p class=\"title\">2.Préambule</p>"+
				"<p>La société éditrice a développé cette application afin de vous présenter ses services, ainsi que des informations et recommandations liés à votre activité ou à vos centres d’intérêt. L’utilisation de cette application implique que vous acceptiez d’être lié par les termes des conditions générales suivantes et de respecter l’ensemble des lois applicables. Les sociétés du groupe EXEMPLE auquel appartient la société éditrice de l’application et ses filiales ont leur propre existence légale et disposent d’une personnalité juridique autonome. Toutefois, dans cette application les termes « EXEMPLE », « groupe EXEMPLE » ou « nous », sont utilisés pour désigner la société éditrice de l’application ou ses filiales.</p>"+
				"<p class=\"title\">3.Informations sur les services</p>"+
				"<p>Les services qui vous sont présentés ne constituent pas une offre de vente mais une présentation générale de la gamme des services distribués par la société éditrice de l’application ou ses filiales. En conséquence, l’ensemble de ces services sont uniquement disponibles en France Métropolitaine. Pour savoir s’ils sont distribués en dehors de ce pays nous vous invitons à contacter la filiale ou l’entité affiliée de la société éditrice de l’application dans le pays concerné. La société éditrice de l’application ou ses filiales peuvent modifier les informations contenues dans cette application concernant les services à tout moment et sans préavis. Les données et informations sont diffusées sur l’application sans aucune garantie de quelque sorte que ce soit, et notamment garantie d’adéquation à un besoin particulier d’utilisation. </p>"+
				"<p class=\"title\">4.Réseau commercial</p>"+
				"<p>Les services présentés dans cette application sont notamment distribués par un réseau de distributeurs filiales de la société éditrice de l’application. Dans tous les cas ces distributeurs sont des sociétés qui ont leur propre personnalité morale qui agissent pour leur propre compte, sans qu’il existe aucune solidarité entre elles.</p>"+
				"<p class=\"title\">5.Cryptage des données personnelles</p>"+
				"<p>Certaines parties de cette application sont sécurisées, en particulier les pages où vous devez saisir les données personnelles et confidentielles. Cela signifie que les données que vous transmettez à l’application par l’intermédiaire de ces pages sont cryptées entre votre terminal et le serveur de l’application, et que seule l’application peut les comprendre et les enregistrer. Ainsi, vous pouvez donner ces indications en toute confiance : vos renseignements confidentiels transitent en toute sécurité. Veillez toutefois à effectuer vos saisies en toute discrétion : ne laissez pas votre écran à disposition de tous.</p>"+
				"<p class=\"title\">6.Données personnelles</p>"+
				"<p>Lors de la visite de cette application, vous êtes susceptibles de nous fournir un certain nombre de données personnelles vous concernant destinées à répondre à vos demandes d’informations et à mieux connaître vos attentes, ainsi qu’à profiter des services offerts par cette application. Ces données ne sont pas conservées. Seules les informations permettant de créer la fiche mémo véhicule sont gardées en mémoire sur votre application uniquement.</p>"+
				"<p class=\"title\">7.Droits de propriété intellectuelle droits d’auteur</p>"+
				"<p>Toutes les informations ou documents contenus dans l’application ainsi que tous les éléments créés pour l’application sont soit la propriété de la société éditrice de l’application ou de ses filiales soit font l’objet de droit d’utilisation, de reproduction et de représentation consentis au profit de ces dernières. Ces informations, documents ou éléments sont soumis aux lois protégeant le droit d’auteur dès lors qu’ils sont mis à la disposition du public de cette application. Les copies des documents contenus dans cette application ne peuvent être faites qu’à titre d’information et exclusivement pour un seul usage strictement privé. Aucune licence, ni aucun droit autre que celui de consulter l’application, n’est conféré à quiconque au regard des droits de propriété intellectuelle. La reproduction des documents de l’application est autorisée à des fins exclusives d’information pour un usage personnel et privé : toute reproduction et toute utilisation de copie réalisée à d’autres fins est expressément interdite et soumise à l’autorisation préalable et expresse de la société éditrice de l’application. Dans tous les cas, la reproduction autorisée des informations contenues dans cette application devra indiquer la source et la mention de propriété adéquates. <br/>"+
				"<strong>Signes distinctifs</strong><br/> Sauf mention contraire, les dénominations sociales, les logos et marques cités dans cette application (produits ® et ©) sont la propriété de la société éditrice de l’application ou de ses filiales. Ils ne peuvent être utilisés sans l’autorisation écrite préalable de la société éditrice de l’application. <br/>"+
				"<strong>Engagement de l’utilisateur</strong><br/>Chaque visiteur de l’application qui fournit des informations consent à la société éditrice de l’application ou à ses filiales l’intégralité des droits transférables relatifs à cette information et autorise la société éditrice de l’application ou ses filiales à en faire usage. Les informations ainsi fournies par les visiteurs seront considérées comme non confidentielles. Cette application respecte le droit d’auteur. Tous les droits des auteurs des œuvres protégées reproduites et communiquées sur cette application, sont réservés. Sauf autorisation, toute utilisation des œuvres autre que la reproduction et la consultation individuelles et privées sont interdites. </p>"+
				"<p class=\"title\">8.Limitations de responsabilité</p>"+
				"<p>Les informations et recommandations disponibles sur cette application vous sont proposées en toute bonne foi. Ces informations sont censées être correctes au moment où vous en prenez connaissance. Toutefois, la société éditrice de l’application ou ses filiales ne sont ni représentantes ni garantes du caractère exhaustif et de l’exactitude de ces informations. Vous assumez pleinement les risques liés au crédit que vous leur accordez. Ces informations vous sont fournies à la condition que vous ou toute autre personne qui les recevez puissiez déterminer leur intérêt pour un objectif précis avant de les utiliser. En aucun cas, la société éditrice de l’application ou ses filiales ne seront responsables des dommages susceptibles de résulter du crédit accordé à ces informations, de leur utilisation auquel elles font référence. Ces informations ne doivent pas être considérées comme des recommandations pour l’utilisation d’informations, de produits, de procédures, d’équipements ou de formulations qui seraient en contradiction avec un brevet, un copyright ou une marque déposée. La société éditrice de l’application ou ses filiales rejettent catégoriquement toute interprétation qui viserait à assimiler le contenu de leurs sites à des offres d’achat ou des incitations à acquérir des actions ou autres valeurs mobilières cotées ou non cotées de la société éditrice de l’application, de l’une ou l’autre de ses filiales directes ou indirectes. Aucune garantie, expresse ou implicite, n’est donnée quant à la nature marchande des informations fournies, ni quant à leur adéquation à une finalité déterminée, ainsi qu’en ce qui concerne les services auxquels il est fait référence dans ces informations. En aucun cas, la société éditrice de l’application ou ses filiales ne s’engagent à mettre à jour ou à corriger les informations qui seront diffusées sur cette application. De même, la société éditrice de l’application ou ses filiales se réservent le droit de modifier ou de corriger le contenu de leurs sites à tout moment sans préavis. </p>"+
				"<p class=\"title\">9.Mises à jour des conditions d’utilisation de l’application et loi applicable</p>"+
				"<p>La société éditrice de l’application peut procéder à la mise à jour de ces conditions d’utilisation de l’application à tout moment. En conséquence, vous êtes invités à vous référer régulièrement aux dernières conditions d’utilisation de l’application en vigueur. Ces conditions générales de l’application sont soumises au droit français et relèvent de la compétence des tribunaux français. </p>"+
				"<p class=\"title\">10. Crédits</p>" + 
				"<p>© SOCIETE EXEMPLE<br/>M&S/SMR /ICM, 2013</p>"+
				"<p><strong>Crédits photographiques<br/>Tous droits réservés : Médiathèque Groupe EXEMPLE</strong></p>"+
				"</body></html>";
		String mime = "text/html";
		// Declared next to the MIME type so the WebView knows how to read the markup, which relies
		// on it for its non-ASCII characters.
		String encoding = "utf-8";		
		// loadDataWithBaseURL takes the markup as-is, without the percent-encoding that loadData
		// needs. With a null base URL the page gets the default about:blank base, so relative
		// references in the markup would not resolve.
		webView.loadDataWithBaseURL(null, html, mime, encoding, null);
		
		// A missing id here leaves the field null, and setOnClickListener below then throws.
		buttonBack = (Button) fragmentView.findViewById(R.id.buttonHomeMention);
		buttonParam = (Button) fragmentView.findViewById(R.id.buttonParamMention);
		
		// The handler does not start any other screen; it only closes this page and reveals
		// lastFragment.
		buttonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getFragmentManager is called at tap time, so this fragment must still be
				// attached to an activity when the button is pressed.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Detach and remove are queued in one transaction, so the page disappears and
				// lastFragment reappears in the same step when the transaction executes.
				ft.detach(MentionsFragment.this);
				ft.remove(MentionsFragment.this);
				ft.show(lastFragment);
				// commit schedules the transaction rather than running it at once. No
				// addToBackStack call is made, so the back key will not reopen this page
				// afterwards.
				ft.commit();
			}
		});
		
		// Performs the same return as buttonBack, step for step; changing one handler without the
		// other makes the two buttons behave differently.
		buttonParam.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.detach(MentionsFragment.this);
				ft.remove(MentionsFragment.this);
				ft.show(lastFragment);
				ft.commit();
			}
		});
	}
	
}
