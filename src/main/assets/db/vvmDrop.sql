-- Drops every table of SFR_VVM.db, before the schema script builds them again.
DROP TABLE IF EXISTS VVMAccount;
DROP TABLE IF EXISTS Line;
DROP TABLE IF EXISTS Caller;
DROP TABLE IF EXISTS Message;
DROP TABLE IF EXISTS Greeting;
DROP TABLE IF EXISTS GreetingContact;
DROP TABLE IF EXISTS Sound;
DROP TABLE IF EXISTS Recommendation;
DROP TABLE IF EXISTS VoiceMail;
DROP TABLE IF EXISTS MobileProfile;
DROP TABLE IF EXISTS Routing;
DROP TABLE IF EXISTS RoutingContact;
