-- Empties every table of SFR_VVM.db.
DELETE FROM VVMAccount;
DELETE FROM Line;
DELETE FROM Caller;
DELETE FROM Message;
DELETE FROM Greeting;
DELETE FROM GreetingContact;
DELETE FROM Sound;
DELETE FROM Recommendation;
DELETE FROM VoiceMail;
DELETE FROM MobileProfile;
DELETE FROM Routing;
DELETE FROM RoutingContact;
