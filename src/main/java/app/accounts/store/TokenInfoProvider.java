/*
 * Turns a token into an AccountProfile. The token is validated through TokenRepository, then the
 * user's civility, names, logins and optional fixed and mobile line attributes are copied into a
 * profile builder. Profiles are kept per token string, so later calls with the same token skip
 * validateToken. Any LoginException becomes TokenResolveException with the same message.
 */
package app.accounts.store;

import android.content.Context;

import app.account.api.AccountAttributes;
import app.account.api.AccountProfile;
import app.account.api.TokenAccountResolver;
import app.account.profile.FixLine;
import app.account.profile.MobileLine;
import app.account.profile.UserProfile;
import app.auth.token.TokenRepository;
import app.login.errors.LoginException;

import com.welvelia.android.accounts.v3.api.SFRBaseToken;

import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;

public class TokenInfoProvider implements TokenAccountResolver {


    public TokenRepository client;

    /**
     * The map goes from token string to built profile, and nothing here ever removes an entry.
     */
    public HashMap<String, AccountProfile> cache = new HashMap<>();

    static {
        LoggerFactory.getLogger(TokenInfoProvider.class);
    }


    public TokenInfoProvider(Context context) {
        client = new TokenRepository(context);
    }




    /**
     * A line is added only when the user has it, under the key "FIXE" or "MOBILE"; a user with
     * neither gets a profile with no lines.
     */
    public final AccountProfile buildInfo (UserProfile user){

        AccountProfile.AccountProfileBuilder builder = AccountProfile.builder();

        builder.withCivility(user.getCivility());
        builder.withLastName(user.getLastName());
        builder.withFirstName(user.getFirstName());

        List<String> logins = user.getLoginList();

        builder.withLogins(logins);



        FixLine fixLine = user.getFixLine();

        if (fixLine != null){

            AccountAttributes info = new AccountAttributes();

            // The boolean is stored as the text "true" or "false".
            info.put("isNumericable", fixLine.isNumericable()? "true":"false");
            info.put("idNC", fixLine.getIdNC());
            info.put("ndi", fixLine.getNdi());
            info.put("crmid", fixLine.getCrmId());
            info.put("typeCSU", fixLine.getTypeCSU());
            info.put("gamme", fixLine.getGamme());
            info.put("profilPSW", fixLine.getProfilPsw());
            info.put("statutJoya", fixLine.getStatut());

            builder.addLine("FIXE", info);
        }


        MobileLine mobileLine = user.getMobileLine();

        if (mobileLine != null){

            AccountAttributes lineInfo = new AccountAttributes();

            lineInfo.put("msisdn", mobileLine.getMsisdn());
            lineInfo.put("statutCSU", mobileLine.getStatutCsu());
            lineInfo.put("segment", mobileLine.getSegment());
            lineInfo.put("profilPSW", mobileLine.getProfilPsw());
            lineInfo.put("statutJoya", mobileLine.getStatut());

            builder.addLine("MOBILE", lineInfo);
        }

        return builder.build();
    }


    @Override
    public AccountProfile resolveAccount(SFRBaseToken baseToken) throws TokenResolveException {

        try {

            AccountProfile accountProfile;

            // Only successful validations are stored, so a token that failed is validated again on
            // the next call.
            if (cache.get(baseToken.token) != null) {

                accountProfile = cache.get(baseToken.token);

            } else {

                UserProfile info = client.validateToken(baseToken.token);

                accountProfile = buildInfo(info);

                cache.put(baseToken.token, accountProfile);

            }

            return accountProfile;

        } catch (LoginException e) {

            switch (e.getCode()){

            }

            throw new TokenResolveException(e.getMessage());
        }

    }
}
